/*
 * Extends DataListener with two callbacks that receive lists of face members and face notifies.
 */
package com.lc.hx.transfer.sync;

import com.lc.hx.transfer.entity.HxFaceMember;
import com.lc.hx.transfer.entity.HxFaceNotify;

import java.util.List;

public interface FaceDataListener extends DataListener {

    void onFaceMembers(List<HxFaceMember> members);

    void onFaceNotifies(List<HxFaceNotify> notify);

}
