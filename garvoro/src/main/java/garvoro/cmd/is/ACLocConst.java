package garvoro.cmd.is;

/**
 * Holds user visible autocompletion text; the private constructor blocks instantiation.
 */
public final class ACLocConst {

	public static final String NO_DEF_PROPOSALS = "No default proposals";

	
	private ACLocConst() {
	}
	
}
