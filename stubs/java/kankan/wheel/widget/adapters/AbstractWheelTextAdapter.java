// Part of the small working replacement for the kankan wheel widget library (see WheelView):
// makes a wheel item view from the item's text, from an item layout or as a plain TextView.
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class AbstractWheelTextAdapter {
	public static final int NO_RESOURCE = 0;

	protected Context context;
	private final int itemResourceId;
	private int itemTextResourceId;
	/**
	 * Defaults to 18 here; the library's default text size is 24.
	 */
	private int textSize = 18;

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		itemResourceId = itemResource;
		itemTextResourceId = itemTextResource;
	}

	public void setItemTextResource(int itemTextResource) {
		itemTextResourceId = itemTextResource;
	}

	public void setTextSize(int size) {
		textSize = size;
	}

	public abstract int getItemsCount();

	protected abstract CharSequence getItemText(int index);

	public View getItem(int index, View convertView, ViewGroup parent) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		View view = convertView;
		if (view == null) {
			if (itemResourceId == NO_RESOURCE) {
				TextView plain = new TextView(context);
				plain.setGravity(Gravity.CENTER);
				view = plain;
			} else {
				view = LayoutInflater.from(context).inflate(itemResourceId, parent, false);
			}
		}
		TextView text = (TextView) (itemTextResourceId == NO_RESOURCE ? view : view.findViewById(itemTextResourceId));
		text.setText(getItemText(index));
		text.setTextSize(textSize);
		return view;
	}
}
