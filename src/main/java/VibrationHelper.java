// VibrationHelper.java -- Device vibration
final class VibrationHelper {
    /**
     * Vibrates the device for duration milliseconds; needs FW.instance set by startApp.
     */
    public static void vibrate(int duration) {
        FW.instance.display.vibrate(duration);
    }
}
