/*
 * Keeps two parallel lists, the class each injector is declared for and the injector itself, and
 * uses an item's index in them as its view type, so onCreateViewHolder picks the injector directly
 * from the type. updateData copies the new list and either notifies a full change or, after
 * enableDiff, lets DiffUtil compute and dispatch the row changes. Each row holder caches its views
 * by id and keeps the item it shows in itemData.
 */
package com.galritra.selection.ui.base;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter that picks, for each item, the injector registered for the item's class: the
 * injector names the row layout, sets the row up once (onInit) and fills it (onBind).
 */
public class SlimAdapter extends RecyclerView.Adapter<SlimAdapter.SlimViewHolder<Object>> {
    /**
     * Parallel to injectors: index i of both belongs to one registration, and that index serves as
     * the view type.
     */
    private final List<Class<?>> dataTypes = new ArrayList<>();
    private final List<SlimInjector<Object>> injectors = new ArrayList<>();
    private List<?> data = new ArrayList<>();
    private boolean diff;

    public static SlimAdapter create() {
        return new SlimAdapter();
    }

    /** Registers the injector for the class it is declared with, e.g. SlimInjector&lt;Product&gt;. */
    @SuppressWarnings("unchecked")
    public <T> SlimAdapter register(SlimInjector<T> injector) {
        // This stays Object.class when no SlimInjector type argument is found, as for a lambda,
        // whose class carries no generic interface. Such an injector then takes any item not
        // claimed by an exact class match or an earlier registration.
        Class<?> type = Object.class;
        for (Type t : injector.getClass().getGenericInterfaces()) {
            if (t instanceof ParameterizedType && ((ParameterizedType) t).getRawType() == SlimInjector.class) {
                Type arg = ((ParameterizedType) t).getActualTypeArguments()[0];
                // A parameterized argument such as List<String> is reduced to its raw class, List.
                type = (Class<?>) (arg instanceof ParameterizedType ? ((ParameterizedType) arg).getRawType() : arg);
            }
        }
        dataTypes.add(type);
        injectors.add((SlimInjector<Object>) injector);
        return this;
    }

    /** Later updates change only the rows that differ. */
    public SlimAdapter enableDiff() {
        diff = true;
        return this;
    }

    public SlimAdapter updateData(List<?> newData) {
        final List<?> oldData = data;
        // The list is copied, so later changes to the caller's list do not reach the adapter until
        // the next updateData; null becomes an empty list.
        data = newData == null ? new ArrayList<>() : new ArrayList<>(newData);
        if (diff) {
            final List<?> current = data;
            DiffUtil.calculateDiff(new DiffUtil.Callback() {
                @Override
                public int getOldListSize() {
                    return oldData.size();
                }

                @Override
                public int getNewListSize() {
                    return current.size();
                }

                @Override
                public boolean areItemsTheSame(int oldPosition, int newPosition) {
                    // Rows count as the same only when they hold the very same object. An edited
                    // copy counts as a removal plus an insertion, and an object changed in place
                    // is not rebound.
                    return oldData.get(oldPosition) == current.get(newPosition);
                }

                @Override
                public boolean areContentsTheSame(int oldPosition, int newPosition) {
                    return areItemsTheSame(oldPosition, newPosition);
                }
            }).dispatchUpdatesTo(this);
        } else {
            notifyDataSetChanged();
        }
        return this;
    }

    public List<?> getData() {
        return data;
    }

    @Override
    public int getItemViewType(int position) {
        Class<?> itemClass = data.get(position).getClass();
        // An exact class match wins, and otherwise the first registered supertype does. With
        // Object registered first and Product second, a Product item still gets Product's
        // injector, but a subclass of Product gets Object's.
        int index = dataTypes.indexOf(itemClass);
        for (int i = 0; index < 0 && i < dataTypes.size(); i++) {
            if (dataTypes.get(i).isAssignableFrom(itemClass)) {
                index = i;
            }
        }
        if (index < 0) {
            throw new IllegalStateException("No injector registered for " + itemClass);
        }
        return index;
    }

    @NonNull
    @Override
    public SlimViewHolder<Object> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        SlimInjector<Object> injector = injectors.get(viewType);
        SlimViewHolder<Object> holder = new SlimViewHolder<>(LayoutInflater.from(parent.getContext())
                .inflate(injector.onGetLayoutResource(), parent, false));
        // onInit runs once per holder, before any bind, so listeners set there can read itemData
        // when clicked.
        injector.onInit(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull SlimViewHolder<Object> holder, int position) {
        // itemData is set before onBind, so the holder already names its item during the bind.
        holder.itemData = data.get(position);
        // The holder's view type is the index chosen in getItemViewType, so this picks the same
        // injector that inflated it.
        injectors.get(holder.getItemViewType()).onBind(holder.itemData, holder);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public interface SlimInjector<T> {
        int onGetLayoutResource();

        void onInit(SlimViewHolder<T> holder);

        void onBind(T data, SlimViewHolder<T> holder);
    }

    /** A row: the item it shows, and chained setters for its views. */
    public static class SlimViewHolder<T> extends RecyclerView.ViewHolder {
        public T itemData;
        private final SparseArray<View> views = new SparseArray<>();

        public SlimViewHolder(View itemView) {
            super(itemView);
        }

        @SuppressWarnings("unchecked")
        public <V extends View> V id(int id) {
            // Found views are cached per holder, so rebinding a recycled row does not search its
            // layout again.
            View view = views.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                views.put(id, view);
            }
            return (V) view;
        }

        /**
         * The id must be in the row layout and name a TextView; the same holds for the other
         * setters' view kinds.
         */
        public SlimViewHolder<T> text(int id, CharSequence text) {
            ((TextView) id(id)).setText(text);
            return this;
        }

        public SlimViewHolder<T> textColor(int id, int color) {
            ((TextView) id(id)).setTextColor(color);
            return this;
        }

        public SlimViewHolder<T> background(int id, Drawable drawable) {
            id(id).setBackground(drawable);
            return this;
        }

        public SlimViewHolder<T> visibility(int id, int visibility) {
            id(id).setVisibility(visibility);
            return this;
        }

        /**
         * Sets the click listener of the whole row; the form taking an id sets one child's.
         */
        public SlimViewHolder<T> clicked(View.OnClickListener listener) {
            itemView.setOnClickListener(listener);
            return this;
        }

        public SlimViewHolder<T> clicked(int id, View.OnClickListener listener) {
            id(id).setOnClickListener(listener);
            return this;
        }
    }
}
