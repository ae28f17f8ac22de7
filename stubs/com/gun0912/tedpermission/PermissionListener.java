// Stand-in for the TedPermission library's listener (not served by any registry): the two
// callbacks that MainActivity implements.
package com.gun0912.tedpermission;

import java.util.ArrayList;

public interface PermissionListener {

    void onPermissionGranted();

    void onPermissionDenied(ArrayList<String> deniedPermissions);
}
