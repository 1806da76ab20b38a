/*
 * Builds its own vertical layout in code: a list of attribute boxes, a numeric amount field and
 * two buttons. setContent adds one checked box per PropRelation, tagged with it, and puts batchNum
 * in the field. getSelectAttribute reads the tags of the boxes still checked. The confirm button
 * passes the dialog and the raw field text, so the subclass decides whether to dismiss and how to
 * parse the amount.
 */
package com.galritra.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.galritra.R;
import com.galritra.entity.PropRelation;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for a product's attributes and amount in an enquiry: each attribute value is checked or not,
 * the amount is typed; the caller handles the left (cancel) and right (confirm) buttons.
 */
public abstract class PropRelationInquiryDialog extends Dialog {

    private final LinearLayout mAttributes;
    private final EditText mAmount;
    /**
     * Kept in the order of the relations given, so the selection comes back in that order.
     */
    private final List<CheckBox> mBoxes = new ArrayList<>();

    public PropRelationInquiryDialog(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        mAttributes = new LinearLayout(context);
        mAttributes.setOrientation(LinearLayout.VERTICAL);
        root.addView(mAttributes);
        mAmount = new EditText(context);
        // Accepts digits only, with no sign or decimal point, though the field may still be empty.
        mAmount.setInputType(InputType.TYPE_CLASS_NUMBER);
        root.addView(mAmount);
        Button left = new Button(context);
        left.setText(R.string.cancel);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing dismisses the dialog here; leftOnClickEvent decides.
                leftOnClickEvent();
            }
        });
        root.addView(left);
        Button right = new Button(context);
        right.setText(R.string.confirm);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the text as typed, possibly empty; no parsing happens here.
                rightOnClickEvent(PropRelationInquiryDialog.this, mAmount.getText().toString());
            }
        });
        root.addView(right);
        setContentView(root);
    }

    public abstract void leftOnClickEvent();

    public abstract void rightOnClickEvent(Dialog dialog, String amout);

    /**
     * Replaces the boxes from any earlier call, and a null list leaves none. Every box starts
     * checked, so confirming at once selects everything.
     */
    public void setContent(List<PropRelation> propRelations, String batchNum) {
        mAttributes.removeAllViews();
        mBoxes.clear();
        if (propRelations != null) {
            for (PropRelation relation : propRelations) {
                CheckBox box = new CheckBox(getContext());
                // The label joins Pname and Vname with a colon.
                box.setText(relation.Pname + ": " + relation.Vname);
                box.setChecked(true);
                // The tag carries the relation back to getSelectAttribute.
                box.setTag(relation);
                mBoxes.add(box);
                mAttributes.addView(box);
            }
        }
        mAmount.setText(batchNum);
    }

    /**
     * Returns a new list on each call, one entry per checked box, so a relation given twice can
     * come back twice.
     */
    public List<PropRelation> getSelectAttribute() {
        List<PropRelation> selected = new ArrayList<>();
        for (CheckBox box : mBoxes) {
            if (box.isChecked()) {
                selected.add((PropRelation) box.getTag());
            }
        }
        return selected;
    }
}
