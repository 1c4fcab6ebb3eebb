/*
 * Builds query-string suffixes that ask an OSS image-processing endpoint to resize a picture to a
 * fixed box with m_fill, which fills the whole box rather than fitting inside it; callers append
 * one to an image URL.
 */
package adult.women.hookup.constant;

public class PicSize {

	/**
	 * Starts with "?", so a constant only works on a URL that has no query string yet.
	 */
	private static final String BASE_URL = "?x-oss-process=image/resize,m_fill,";
	public static final String S_120_X_120 = BASE_URL + "h_120,w_120";
	/**
	 * Names give width then height while the suffix gives height first, e.g. S_375_X_450 yields
	 * h_450,w_375.
	 */
	public static final String S_375_X_450 = BASE_URL + "h_450,w_375";
	public static final String S_150_X_150 = BASE_URL + "h_150,w_150";
	public static final String S_200_X_200 = BASE_URL + "h_200,w_200";
	public static final String S_200_X_240 = BASE_URL + "h_240,w_200";
	public static final String S_250_X_250 = BASE_URL + "h_250,w_250";
	public static final String S_88_X_88 = BASE_URL + "h_88,w_88";
	public static final String S_300_X_480 = BASE_URL + "h_480,w_300";
	public static final String S_562_X_674 = BASE_URL + "h_674,w_562";
	// 旧版本的发现列表大小
	public static final String S_167_X_253 = BASE_URL + "h_253" + ",w_167";
	//发现列表大小
	public static final String S_343_X_605 = BASE_URL + "h_605" + ",w_343";
	//发现列表大小
	public static final String S_375_X_678 = BASE_URL + "h_678" + ",w_375";

	public static final String S_450_X_540 = BASE_URL+"h_540"+",w_450";
}
