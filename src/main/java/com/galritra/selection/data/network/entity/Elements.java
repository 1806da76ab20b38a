/*
 * Generic wrapper for a JSON object whose list field holds items of type T.
 */
package com.galritra.selection.data.network.entity;

import java.util.List;

public class Elements<T> {
    public List<T> list;
}
