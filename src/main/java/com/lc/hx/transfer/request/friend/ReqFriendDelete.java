/*
 * Deletes friends in a batch through "/grp/v1/friends". Each ReqBody in data names one friendship
 * by its relationship ID and carries the status to set, which is "D" for deletion.
 */
package com.lc.hx.transfer.request.friend;

import com.lc.common.http.ReqObject;
import java.util.List;

/**
 * 批量删除好友: 每项把好友状态改为 D
 */
public class ReqFriendDelete extends ReqObject {

    /**
     * Holds one entry per friendship, so several friends can be removed in one request.
     */
    private List<ReqBody> data;

    public ReqFriendDelete() {
        super("/grp/v1/friends");
    }

    public List<ReqBody> getData() {
        return data;
    }

    public void setData(List<ReqBody> data) {
        this.data = data;
    }

    public static class ReqBody {
        private long id; // 好友关系ID
        private String status;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
