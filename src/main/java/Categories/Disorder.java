/*
 * Holds the four disorder category labels as public static, non-final strings.
 */
package Categories;

public class Disorder {

	public static String muscle = "Muscle";
	public static String bone = "Bone";
	public static String joint = "Joint";
	public static String nerve = "Nerve";
}
