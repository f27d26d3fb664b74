package obrevex.gamepuzzle;

public final class R {

    public static final class mipmap {
        public static final int ic_launcher = 2130771968;
    }

    public static final class string {
        public static final int app_name = 2130837504;
    }
}
