/*
 * ListView subclass with only the layout-inflation constructor and no added behaviour.
 */
package utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class MyList extends ListView {

	
	public MyList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
