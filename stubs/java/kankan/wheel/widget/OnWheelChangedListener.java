// Part of the small working replacement for the kankan wheel widget library (see WheelView).
package kankan.wheel.widget;

public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
