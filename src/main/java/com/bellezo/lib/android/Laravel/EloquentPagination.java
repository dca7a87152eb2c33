/*
 * Declares a public class that has no fields or methods.
 */
package com.bellezo.lib.android.Laravel;

public class EloquentPagination {
}
