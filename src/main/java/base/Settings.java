package base;

/** Player options toggled in the settings menu; all on at start. */
public final class Settings {

	public static boolean vibration = true;
	public static boolean music = true;
	public static boolean sound = true;
}
