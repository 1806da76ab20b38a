/*
 * Extends RadioGroup's single choice to RadioButtons wrapped inside other layouts. When a child is
 * added, every RadioButton inside it that is not a direct child gets a listener that routes its
 * check through check(id). check walks the whole tree, sets each button by id, and then lets
 * RadioGroup record the id. Buttons are matched by id, so each one needs a distinct id.
 */
package com.galritra.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A RadioGroup whose RadioButtons may sit inside nested layouts: checking one unchecks the others
 * wherever they are, and getRadioButton(i) gives the i-th of them in layout order.
 */
public class FlowRadioGroup extends RadioGroup {
	/**
	 * True while check is setting buttons, so their own listeners do not call check again and
	 * recurse.
	 */
	private boolean changing;

	public FlowRadioGroup(Context context) {
		super(context);
	}

	public FlowRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		List<RadioButton> buttons = new ArrayList<RadioButton>();
		collect(child, buttons);
		// Direct children are skipped because RadioGroup tracks them itself. Only buttons present
		// when the child is added get hooked; a button put into a nested layout later does not.
		// Hooking replaces any change listener a button already had.
		for (RadioButton button : buttons) {
			if (button.getParent() != this) {
				button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (isChecked && !changing) {
							check(buttonView.getId());
						}
					}
				});
			}
		}
	}

	@Override
	public void check(int id) {
		changing = true;
		for (RadioButton button : getRadioButtons()) {
			button.setChecked(button.getId() == id);
		}
		changing = false;
		// super.check runs after the flag is cleared, so RadioGroup's checked id and its own
		// listener see the final state.
		super.check(id);
	}

	public RadioButton getRadioButton(int index) {
		// The index follows depth-first layout order over all nested buttons; an index outside
		// that list throws IndexOutOfBoundsException.
		return getRadioButtons().get(index);
	}

	private List<RadioButton> getRadioButtons() {
		List<RadioButton> buttons = new ArrayList<RadioButton>();
		for (int i = 0; i < getChildCount(); i++) {
			collect(getChildAt(i), buttons);
		}
		return buttons;
	}

	private static void collect(View view, List<RadioButton> out) {
		if (view instanceof RadioButton) {
			out.add((RadioButton) view);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}
}
