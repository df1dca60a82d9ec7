/*
 * Groups one trend's video fields with a list of VideoObject entries; there are no accessors or
 * constructor.
 */
package objects;

import java.util.ArrayList;

public class WarpTrend {

	String ID;
	String Text;
	String Trend;
	String Duration;
	String VideoUrl;
	String CommentsCount;
	String SharesCount;
	String HitsCount;
	String UserTagsList;
	String ChallengedUserList;
	String ImageFile;

	String runtimeDate;

	ArrayList<VideoObject> list;
	
}
