/*
 * Holds the six pathology category labels as public static strings.
 */
package Categories;

/**
 * The fields are not final, so any code can reassign them.
 */
public class Pathology {

	public static String traumatic="Traumatic";
	public static String inflammatory="Inflammatory";
	public static String neoplastic="Neoplastic";
	public static String metabolic="Metabolic";
	public static String miscellaneou="Miscellaneou";
	public static String congenital="Congenital";
}
