/*
 * Holds the three environment category labels as public static, non-final strings.
 */
package Categories;

public class Environment {

	public static String clinic="Clinic";
	public static String intraOpt="IntraOptive";
	public static String scans="Scans";
}
