/*
 * Abstract pair of callbacks: one creates a cell view for a cell type, the other binds a view to a
 * cell position and its Calendar date.
 */
package com.galritra.adapter;

import android.view.View;
import android.view.ViewGroup;

import java.util.Calendar;

public abstract class MonthAdapter {
    public abstract View createCellView(ViewGroup parent, int cellType);

    public abstract void bindCellView(ViewGroup parent, View view, int cellPosition, Calendar cellDate);
}
