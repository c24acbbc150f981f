/*
 * Clamps spacing sizes into the range 1 to 10, so 0 becomes 1 and 15 becomes 10.
 */
package io.lanrara.admin.view.theme.metronic;

public interface Separate {

    default int getSize(int size) {
        return size < 1 ? 1 : size > 10 ? 10 : size;
    }
}
