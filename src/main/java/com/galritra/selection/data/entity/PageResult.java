/*
 * Generic page of elements with its counts; the boxed Integers stay null when absent instead of
 * defaulting to 0.
 */
package com.galritra.selection.data.entity;

import java.util.List;

public class PageResult<T> {
    public Integer total_pages;
    public Integer total_elements;
    public Integer page_number;
    public Integer page_size;

    public List<T> elements;
}
