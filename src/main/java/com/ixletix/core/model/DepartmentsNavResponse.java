/*
 * Holds a department list exposed read-only through getDepartments; the class has no setter or
 * constructor that fills it.
 */
package com.ixletix.core.model;

import java.util.ArrayList;

public class DepartmentsNavResponse {
    private ArrayList<Department> browseDepartments;

    public ArrayList<Department> getDepartments() {
        return browseDepartments;
    }
}
