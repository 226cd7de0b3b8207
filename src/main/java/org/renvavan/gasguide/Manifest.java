/*
 * Holds the MAPS_RECEIVE permission name as a string constant.
 */
package org.renvavan.gasguide;

public final class Manifest {

    public static final class permission {
        public static final String MAPS_RECEIVE = "org.renvavan.materialgas.permission.MAPS_RECEIVE";
    }
}
