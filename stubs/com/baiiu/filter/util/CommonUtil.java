// Stand-in for baiiu's DropDownMenu library (com.baiiu.filter), which no registry serves (it is
// published on JitPack only): CommonUtil; isEmpty(list) tells whether a list is null or empty.
package com.baiiu.filter.util;

import java.util.Collection;

public class CommonUtil {
    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }
}
