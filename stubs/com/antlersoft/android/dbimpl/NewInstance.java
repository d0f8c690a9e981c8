/* Stand-in for the antlersoft android-db library's factory interface (not served by any registry here). */
package com.antlersoft.android.dbimpl;

public interface NewInstance<E> {
    E get();
}
