/*
 * Holds the six body region labels as public static strings.
 */
package Categories;

public class Region {

	public static String head="Head";
	public static String neck="Neck";
	public static String back="Back";
	/**
	 * Unlike the other region values, this one starts in lower case.
	 */
	public static String pelvis="pelvis";
	public static String upperLimb="UpperLimb";
	public static String lowerLimb="LowerLimb";
}
