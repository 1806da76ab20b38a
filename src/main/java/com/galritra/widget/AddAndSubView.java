/*
 * A numeric stepper made of minus and plus buttons around a text field. num holds the current
 * value, minnum is its floor, and maxnum is its ceiling, with -1 meaning there is no ceiling.
 * Button clicks and typed text both keep num in these bounds and report changes through
 * OnNumChangeListener. setNum also sets minnum to the new value, so setMinNum must come after it
 * when the floor should differ. getNum reads the displayed text rather than num. The size setters
 * store a pixel size and then reapply every stored size through setTextWidthHeight.
 */
package com.galritra.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.galritra.R;
import com.galritra.util.StringHelper;

public class AddAndSubView extends LinearLayout {

	/**
	 * num and minnum start at 0, so the field first shows "0".
	 */
	int num, minnum, maxnum = -1;
	boolean isCanZero = false;// 是否可以为零
	Button addButton, subButton;
	EditText editText;
	OnNumChangeListener onNumChangeListener;
	Context context;

	/**
	 * All six size fields are pixel values. initTextWithHeight sets them to -1 to mean unset, and
	 * setTextWidthHeight applies a size only when it is positive.
	 */
	int editTextMinimumWidth;
	int editTextMinimumHeight;

	int editTextMinHeight;
	int editTextHeight;

	int editTextLayoutWidth;
	int editTextLayoutHeight;

	public AddAndSubView(Context context, int num) {
		super(context);
		this.context = context;
		control();
	}

	public AddAndSubView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		control();
	}

	public AddAndSubView(Context context) {
		super(context);
		this.context = context;
		control();
	}

	private void control() {
		View view = LayoutInflater.from(context).inflate(R.layout.addandsubview_view, null);

		addButton = (Button) view.findViewById(R.id.addandsub_add);
		addButton.setTextSize(10);
		// Both buttons get separate instances of one listener class, which tells them apart by
		// these tags.
		addButton.setTag("+");

		subButton = (Button) view.findViewById(R.id.addandsub_sub);
		subButton.setTag("-");
		subButton.setTextSize(10);

		editText = (EditText) view.findViewById(R.id.addandsub_et);
		editText.setText(String.valueOf(num));

		initTextWithHeight();

		setViewListener();
		addView(view);
	}

	private void initTextWithHeight() {

		editTextLayoutWidth = -1;
		editTextLayoutHeight = -1;

		editTextMinimumWidth = -1;
		editTextMinimumHeight = -1;

		editTextMinHeight = -1;
		editTextHeight = -1;
	}

	private void setTextWidthHeight() {
		if (editTextMinimumWidth < 0) {
			// With no minimum width set, the default is 40dp converted by the screen density; for
			// example, density 2.0 gives 80 px.
			editTextMinimumWidth = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, context.getResources().getDisplayMetrics()));
		}
		editText.setMinimumWidth(editTextMinimumWidth);

		if (editTextHeight > 0) {
			if (editTextMinHeight >= 0) {
				if (editTextMinHeight > editTextHeight) {
					editTextHeight = editTextMinHeight;
				}
			}
			editText.setHeight(editTextHeight);
		}

		if (editTextLayoutHeight > 0) {
			if (editTextMinimumHeight > 0) {
				if (editTextMinimumHeight > editTextLayoutHeight) {
					editTextLayoutHeight = editTextMinimumHeight;
				}
			}
			// The cast needs the field's params to be LinearLayout.LayoutParams, because
			// LayoutParams here resolves to the inherited LinearLayout type.
			LayoutParams param = (LayoutParams) editText.getLayoutParams();
			param.height = editTextLayoutHeight;
			editText.setLayoutParams(param);
		}

		if (editTextLayoutWidth > 0) {
			if (editTextMinimumWidth > 0) {
				if (editTextMinimumWidth > editTextLayoutWidth) {
					editTextLayoutWidth = editTextMinimumWidth;
				}
			}
			LayoutParams param = (LayoutParams) editText.getLayoutParams();
			param.width = editTextLayoutWidth;
			editText.setLayoutParams(param);
		}
	}

	public void setNum(int num) {
		// Accepts a positive value, or zero when isCanZero is set; anything else becomes 1. For
		// example, setNum(0) with the default isCanZero gives 1, and setNum(-3) gives 1.
		// setCanZero therefore has to be called before setNum.
		if (num >= 0 && (num != 0 || isCanZero)) {
			this.num = this.minnum = num;
		} else {
			this.num = this.minnum = 1;
		}
		editText.setText(String.valueOf(this.num));
	}

	public void setMinNum(int minnum) {
		if (minnum < 0) {
			// A negative floor becomes 1, not 0.
			this.minnum = 1;
		} else {
			this.minnum = minnum;
		}
	}

	public void setMaxnum(int maxnum) {
		// Only num is clamped here, and the displayed text is updated to match.
		if (maxnum != -1 && this.num > maxnum) {
			this.num = maxnum;
			editText.setText(String.valueOf(this.num));
		}
		this.maxnum = maxnum;
	}

	public int getNum() {
		// Empty text yields 1, not minnum.
		if (!StringHelper.isNullOrEmpty((editText.getText().toString()))) {
			return Integer.parseInt(editText.getText().toString());
		} else {
			return 1;
		}
	}

	public void setEditTextMinimumWidth(int val) {
		if (val > 0) {
			this.editTextMinimumWidth = val;
			editText.setMinimumWidth(val);
		}
	}

	public void setEditTextMinimumHeight(int val) {
		if (val > 0) {
			this.editTextMinimumHeight = val;
			editText.setMinimumHeight(val);
		}
	}

	public void setEditTextMinHeight(int val) {
		if (val > 0) {
			this.editTextMinHeight = val;
			editText.setMinHeight(val);
		}
	}

	public void setEditTextHeight(int height) {
		this.editTextHeight = height;
		setTextWidthHeight();
	}

	public void setEditTextLayoutWidth(int width) {
		this.editTextLayoutWidth = width;
		setTextWidthHeight();
	}

	public void setEditTextLayoutHeight(int height) {
		this.editTextLayoutHeight = height;
		setTextWidthHeight();
	}

	public void Drawable(Drawable add, Drawable sub) {
		addButton.setBackgroundDrawable(add);
		subButton.setBackgroundDrawable(sub);
		addButton.setText("");
		subButton.setText("");
	}

	public void setButtonBgResource(int addRes, int subRes) {
		addButton.setBackgroundResource(addRes);
		subButton.setBackgroundResource(subRes);
		addButton.setText("");
		subButton.setText("");
	}

	public void setButtonBgColor(int addColor, int subColor) {
		addButton.setBackgroundColor(addColor);
		subButton.setBackgroundColor(subColor);
	}

	class OnButtonClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			String nums = editText.getText().toString();
			// For example, with minnum and maxnum both 5 and the text "5", a click does nothing.
			if (maxnum == minnum && nums.equals("" + minnum)) {
				return;
			}
			// Stepping happens only when the text is non-empty and the range has room, meaning
			// there is no ceiling or maxnum is above minnum. Otherwise num and the text reset to
			// 1.
			if (nums != null && !nums.equals("") && (maxnum == -1 || maxnum > minnum)) {
				if (v.getTag().equals("+")) {
					num++;
					if (num < minnum) {
						num = minnum;
					}
					// At the ceiling the text is not rewritten, but the listener is still called.
					// For example, with maxnum 10 and num 10, num goes to 11, back to 10, and 10
					// is reported.
					if (maxnum != -1 && num > maxnum) {
						num = maxnum;
						if (null != onNumChangeListener)
							onNumChangeListener.onNumChange(AddAndSubView.this, num);
					} else {
						// setText fires the text watcher, but it returns early because num already
						// equals the parsed text, so only the call below reports the change.
						editText.setText(String.valueOf(num));
						if (null != onNumChangeListener)
							onNumChangeListener.onNumChange(AddAndSubView.this, num);
					}
				} else if (v.getTag().equals("-")) {
					num--;
					// A step below the floor is undone and not reported; for example, with minnum
					// 1, num goes from 1 to 0 and back to 1.
					if (num < minnum) {
						num++;
					} else {
						editText.setText(String.valueOf(num));
						if (null != onNumChangeListener)
							onNumChangeListener.onNumChange(AddAndSubView.this, num);
					}
				}

			} else {
				num = 1;
				editText.setText("1");
			}
		}

	}

	class OnTextChangeListener implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
			String nums = s.toString();
			if (nums == null || nums.equals("")) {
				// Empty text sets num to the floor and reports it, while the field stays empty.
				num = minnum;
				if (null != onNumChangeListener)
					onNumChangeListener.onNumChange(AddAndSubView.this, num);
				return;
			}
			// If parsing fails, the text is replaced and this pass stops. The replacement text
			// retriggers this watcher.
			int enteredNum = maxnum;
			try {
				enteredNum = Integer.parseInt(nums);
			} catch (Exception e) {
				// A number too large for int, such as 3000000000, also fails to parse and ends up
				// here.
				if (maxnum != -1)
					editText.setText("" + maxnum);
				else
					editText.setText("9999");
				return;
			}
			if (num == enteredNum) {
				return;
			}
			// For example, with maxnum 10, typing 25 rewrites the text to "10", and this pass goes
			// on using 10.
			if (maxnum != -1 && enteredNum > maxnum) {
				editText.setText("" + maxnum);
				enteredNum = maxnum;
			}
			// When maxnum is set, also requires enteredNum < maxnum; with maxnum == -1 a value below
			// minnum is raised to minnum.
			if (enteredNum < minnum && (maxnum == -1 || enteredNum < maxnum)) {
				// For example, with minnum 3 and no ceiling, typing 1 rewrites the text to "3" and
				// stops. The retriggered pass then sets num to 3 and reports it.
				editText.setText("" + (maxnum == -1 ? minnum : Math.min(minnum, maxnum)));
				return;
			}
			// Accepted text leaves the cursor at its end.
			editText.setSelection(editText.getText().toString().length());
			num = enteredNum;
			if (null != onNumChangeListener)
				onNumChangeListener.onNumChange(AddAndSubView.this, num);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

	}

	/**
	 * 数字变化响应
	 */
	public interface OnNumChangeListener {
		public void onNumChange(View view, int num);
	}

	public void setOnNumChangeListener(OnNumChangeListener onNumChangeListener) {
		this.onNumChangeListener = onNumChangeListener;
	}

	private void setViewListener() {
		addButton.setOnClickListener(new OnButtonClickListener());
		subButton.setOnClickListener(new OnButtonClickListener());
		editText.addTextChangedListener(new OnTextChangeListener());
	}

	/**
	 * 设置是否可以为零 默认 false
	 * 
	 * @param isCanZero
	 */
	public void setCanZero(boolean isCanZero) {
		this.isCanZero = isCanZero;
	}
}
