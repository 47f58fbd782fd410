package com.ixletix.core;

import com.ixletix.core.model.Category;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

public class CoreUtills {
    public static ArrayList<Category> testFilterArrayList = new ArrayList<Category>();

    /**
     * For a given list of categories, creates a map of parent id as a key and its
     * children as list
     * 
     * @param responseList
     * @param root
     * @return map
     */
    public static HashMap<String, ArrayList<Category>> getParentIds(ArrayList<Category> responseList, String root) {
        HashMap<String, ArrayList<Category>> map = null;
        if (responseList != null) {
            map = new HashMap<String, ArrayList<Category>>();
            map.put(root, new ArrayList<Category>());
            for (Category info : responseList) {
                String key = info.getParentId();
                if (map.containsKey(key)) {
                    ArrayList<Category> list = map.get(key);
                    list.add(info);
                } else {
                    ArrayList<Category> list = new ArrayList<Category>();
                    list.add(info);
                    map.put(info.getParentId(), list);
                }
            }
        }
        return map;
    }

    /**
     * Search category id on parent id basis
     * 
     * @param productInfo
     * @param rootNode
     * @param id
     */
    public static ArrayList<Category> searchforParentIds(ArrayList<Category> productInfo, String rootNode, String id) {
        Iterator<Category> itr = productInfo.iterator();
        while (itr.hasNext()) {
            Category cProd = itr.next();
            // If we found the same category id
            if (cProd.getId().equalsIgnoreCase(id)) {
                String parentId = cProd.getParentId();

                // If root found then stop recursion
                if (parentId.equalsIgnoreCase(rootNode)) {
                    testFilterArrayList.add(cProd);
                    // Reverse the order of arraylist
                    Collections.reverse(testFilterArrayList);
                    break;
                } else {
                    // If we don't found the root yet then search the parent
                    testFilterArrayList.add(cProd);
                    searchforParentIds(productInfo, rootNode, parentId);
                }
            }
        }
        return testFilterArrayList;
    }

}
