// Stand-in for the hidden framework interface that Fresco 0.9.0 loads and android-all 15 lacks.
package com.android.internal.util;

public interface Predicate<T> {
	boolean apply(T t);
}
