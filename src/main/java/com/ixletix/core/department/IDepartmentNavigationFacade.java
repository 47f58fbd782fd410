package com.ixletix.core.department;

import com.ixletix.core.IBaseFacade;

/**
 * Department  facade interface to get the  department
 * data and convert into object
 */
public interface IDepartmentNavigationFacade extends IBaseFacade {

    /**
     * Method to fetch department navigation list from json string provided as parameter
     *
     * @param departmentsString
     */
    void fetchDepartmentsNavList(String departmentsString);

    /**
     * Resets the cached department response
     */
    void resetCachedDepartmentResponse();
}
