package com.pellatec.gpslocation.tools;

import com.iver.utiles.GenericFileFilter;

public class ExtGenericFileFilter extends GenericFileFilter {

    /**
     * Holds one slot for the single-extension constructors; the array constructor replaces it with
     * the caller's array.
     */
    private String[] extensiones=new String[1];

    /**
     * Crea un nuevo Filtro con varias extensiones.
     */
    public ExtGenericFileFilter(String[] ext, String des) {
        // The caller's array is kept as given, so changes to it show through getExtension.
        super(ext, des);
        extensiones=ext;		
    }

    /**
     * Crea un nuevo filtro con una sola extensión.
     */
    public ExtGenericFileFilter(String ext, String des) {
        super(ext, des);
        extensiones[0] = ext;
    }

    /**
     * Crea un nuevo filtro con una sola extensión,
     * indicando si admite folders.
     */
    public ExtGenericFileFilter(String ext, String des, boolean gestionaFolder) {
        super(ext, des, gestionaFolder);
        extensiones[0] = ext;
    }

    public String[] getExtension() {
        return extensiones;
    }
}
