/*
 * Talks to the whiteboard SVG endpoints and fans out incoming messages. Asynchronous methods build
 * a ReqSvg or ReqBoard, send it through HttpManager, and unwrap the PageResult reply into either
 * its data list or its first element before calling the caller's callback. The Sync variants block
 * and return the reply cast to String, throwing HttpException. Message listeners live in one
 * synchronized list shared by the add, remove and notify calls.
 */
package com.lc.hx.transfer.sync;

import com.lc.common.http.HttpException;
import com.lc.common.http.HttpManager;
import com.lc.common.http.callback.HttpCallback2;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxBoard;
import com.lc.hx.transfer.entity.HxMsg;
import com.lc.hx.transfer.entity.PageResult;
import com.lc.hx.transfer.request.svg.ReqBoard;
import com.lc.hx.transfer.request.svg.ReqSvg;
import com.lc.hx.transfer.request.svg.RspSVG;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SvgService {


    /**
     * Synchronized wrapper so add and remove from different threads do not corrupt the list;
     * iteration still needs the explicit lock taken in notifyMessages.
     */
    private List<MessageListener> msgListeners = Collections.synchronizedList(new ArrayList<MessageListener>());

    public void notifyMessages(final List<HxMsg> messages) {
        // Delivery is deferred to the thread that TransferClient's post runs the task on, so
        // notifyMessages returns before any listener is called, and every listener receives the
        // same list instance.
        TransferClient.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // Iterating a Collections.synchronizedList requires holding its monitor, otherwise
                // a concurrent add or remove could throw ConcurrentModificationException mid-loop.
                // A listener must not call addListener or removeListener from inside
                // onMessagesReceived, because the same thread would then modify the list while
                // iterating it.
                synchronized (msgListeners) {
                    for (MessageListener messageListener : msgListeners
                    ) {
                        messageListener.onMessagesReceived(messages);
                    }
                }
            }
        });
    }

    public void addListener(MessageListener listener) {
        // Duplicates are detected through contains, which uses equals, so registering the same
        // listener twice still delivers each batch once.
        if (msgListeners.contains(listener))
            return;

        msgListeners.add(listener);
    }

    public void removeListener(MessageListener listener) {
        msgListeners.remove(listener);
    }


    /**
     * Fetches one page of shapes with a GET; the reply is typed as PageResult and only its data
     * list is forwarded.
     */
    public void loadSvgPages(String fileid, String page, final HttpCallback2<List<RspSVG>> callback) {
        ReqSvg reqObject = new ReqSvg();
        reqObject.setFileid(fileid);
        reqObject.setPage(page);
        HttpManager.getAsync(reqObject, new HttpCallback2<PageResult<RspSVG>>() {
            @Override
            public String processJson(String jsonStream) {
                // Parsing hooks go to the caller's callback when one is given, otherwise
                // HttpCallback2's own processJson and convertJson are used; every wrapper below
                // repeats this delegation.
                return callback == null ? super.processJson(jsonStream) : callback.processJson(jsonStream);
            }

            @Override
            public String convertJson(String jsonStream) {
                return callback == null ? super.convertJson(jsonStream) : callback.convertJson(jsonStream);
            }

            @Override
            public void onSuccess(PageResult<RspSVG>  rspObject) {
                if (callback != null) {
                    // A null reply becomes a null list, so callers must handle null as well as an
                    // empty list.
                    List<RspSVG> list = null;
                    if (rspObject == null)
                        list = null;
                    else
                        list = rspObject.getData();

                    callback.onSuccess(list);
                }
            }

            @Override
            public void onError(int errcode, String msg) {
                if (callback != null) {
                    // Errors pass through unchanged with the HTTP layer's code and message.
                    callback.onError(errcode, msg);
                }
            }
        });
    }

    /**
     * Lists boards under a folder by GET, forwarding the PageResult data list, or null when the
     * reply itself is null.
     */
    public void loadBoards( String folderid, final HttpCallback2<List<HxBoard>> callback) {
        ReqBoard reqObject = new ReqBoard();
        reqObject.setFolderid(folderid);
        HttpManager.getAsync(reqObject, new HttpCallback2<PageResult<HxBoard>>() {
            @Override
            public String processJson(String jsonStream) {
                return callback == null ? super.processJson(jsonStream) : callback.processJson(jsonStream);
            }

            @Override
            public String convertJson(String jsonStream) {
                return callback == null ? super.convertJson(jsonStream) : callback.convertJson(jsonStream);
            }

            @Override
            public void onSuccess(PageResult<HxBoard> rspObject) {
                if (callback != null) {
                    callback.onSuccess(rspObject == null? null :  rspObject.getData());
                }
            }

            @Override
            public void onError(int code, String what) {
                if (callback != null) {
                    callback.onError(code, what);
                }
            }
        });
    }


    /**
     * Posts the shapes together with the meeting id gid and reports only the first returned
     * element; a null reply, null data or an empty list all yield onSuccess(null), never onError.
     */
    public void createSvg(String fileid, String page, String gid, List<RspSVG> data, final HttpCallback2<RspSVG> callback) {
        ReqSvg reqObject = new ReqSvg();
        reqObject.setFileid(fileid);
        reqObject.setPage(page);
        reqObject.setData(data);
        reqObject.setMeetingid(gid);

        HttpManager.postAsync(reqObject, new HttpCallback2<PageResult<RspSVG>>() {
            @Override
            public String processJson(String jsonStream) {
                return callback == null ? super.processJson(jsonStream) : callback.processJson(jsonStream);
            }

            @Override
            public String convertJson(String jsonStream) {
                return callback == null ? super.convertJson(jsonStream) : callback.convertJson(jsonStream);
            }

            @Override
            public void onSuccess(PageResult<RspSVG> rspObject) {
                if (callback != null) {
                    if (rspObject != null
                            && rspObject.getData() != null
                            && rspObject.getData().size() > 0) {
                        // Only index 0 is returned; any further elements in the reply are dropped.
                        callback.onSuccess(rspObject.getData().get(0));
                    } else {
                        callback.onSuccess(null);
                    }
                }
            }

            @Override
            public void onError(int code, String what) {
                if (callback != null) {
                    callback.onError(code, what);
                }
            }
        });
    }

    /**
     * Blocks the calling thread until the reply arrives, sends no meeting id, and returns the
     * response cast to String; failures surface as HttpException.
     */
    public String createSvgSync(String fileid, String page, List<RspSVG> data) throws HttpException {
        ReqSvg reqObject = new ReqSvg();
        reqObject.setFileid(fileid);
        reqObject.setPage(page);
        reqObject.setData(data);

        return (String) HttpManager.postSync2(reqObject, String.class);
    }

    /**
     * Builds the same request as createSvg and also sends it with postAsync; the reply is reduced
     * to its first element or null in the same way.
     */
    public void updateSvg(String fileid, String page, String gid, List<RspSVG> data, final HttpCallback2<RspSVG> callback) {
        ReqSvg reqObject = new ReqSvg();
        reqObject.setFileid(fileid);
        reqObject.setPage(page);
        reqObject.setData(data);
        reqObject.setMeetingid(gid);

        HttpManager.postAsync(reqObject, new HttpCallback2<PageResult<RspSVG>>() {
            @Override
            public String processJson(String jsonStream) {
                return callback == null ? super.processJson(jsonStream) : callback.processJson(jsonStream);
            }

            @Override
            public String convertJson(String jsonStream) {
                return callback == null ? super.convertJson(jsonStream) : callback.convertJson(jsonStream);
            }

            @Override
            public void onSuccess(PageResult<RspSVG> rspObject) {
                if (callback != null) {
                    if (rspObject != null
                            && rspObject.getData() != null
                            && rspObject.getData().size() > 0) {
                        callback.onSuccess(rspObject.getData().get(0));
                    } else {
                        callback.onSuccess(null);
                    }
                }
            }

            @Override
            public void onError(int code, String what) {
                if (callback != null) {
                    callback.onError(code, what);
                }
            }
        });
    }

    public String updateSvgSync(String fileid, String page, List<RspSVG> data) throws HttpException {
        ReqSvg reqObject = new ReqSvg();
        reqObject.setFileid(fileid);
        reqObject.setPage(page);
        reqObject.setData(data);

        // The synchronous update goes through putSync and returns the reply cast to String.
        return (String) HttpManager.putSync(reqObject, String.class);
    }

    /**
     * Issues the request through deleteAsync with the meeting id included; deleteSvgs and
     * removeSvgs both route here, and the reply is reduced to its first element or null.
     */
    public void submitSvg(String fileid, String page, String gid, List<RspSVG> data, final HttpCallback2<RspSVG> callback) {
        ReqSvg reqObject = new ReqSvg();
        reqObject.setFileid(fileid);
        reqObject.setPage(page);
        reqObject.setData(data);
        reqObject.setMeetingid(gid);

        HttpManager.deleteAsync(reqObject, new HttpCallback2<PageResult<RspSVG>>() {
            @Override
            public String processJson(String jsonStream) {
                return callback == null ? super.processJson(jsonStream) : callback.processJson(jsonStream);
            }

            @Override
            public String convertJson(String jsonStream) {
                return callback == null ? super.convertJson(jsonStream) : callback.convertJson(jsonStream);
            }

            @Override
            public void onSuccess(PageResult<RspSVG> rspObject) {
                if (callback != null) {
                    if (rspObject != null
                            && rspObject.getData() != null
                            && rspObject.getData().size() > 0) {
                        callback.onSuccess(rspObject.getData().get(0));
                    } else {
                        callback.onSuccess(null);
                    }
                }
            }

            @Override
            public void onError(int code, String what) {
                if (callback != null) {
                    callback.onError(code, what);
                }
            }
        });
    }

    /**
     * Synchronous delete through deleteSync, without the meeting id; the reply comes back cast to
     * String.
     */
    public String deleteSvgSync(String fileid, String page, List<RspSVG> data) throws HttpException {
        ReqSvg reqObject = new ReqSvg();
        reqObject.setFileid(fileid);
        reqObject.setPage(page);
        reqObject.setData(data);

        return (String) HttpManager.deleteSync(reqObject, String.class);
    }

    // ===== Names the whiteboard, upload and preview screens use =====

    public void getSvgs(String fileid, String page, HttpCallback2<List<RspSVG>> callback) {
        // All six loading aliases from here on forward unchanged to loadSvgPages, so a change
        // there affects every screen that uses any of them.
        loadSvgPages(fileid, page, callback);
    }

    public void loadSvgs(String fileid, String page, HttpCallback2<List<RspSVG>> callback) {
        loadSvgPages(fileid, page, callback);
    }

    public void getFileSvgs(String fileid, String page, HttpCallback2<List<RspSVG>> callback) {
        loadSvgPages(fileid, page, callback);
    }

    public void getPageSvgs(String fileid, String page, HttpCallback2<List<RspSVG>> callback) {
        loadSvgPages(fileid, page, callback);
    }

    public void loadSvgList(String fileid, String page, HttpCallback2<List<RspSVG>> callback) {
        loadSvgPages(fileid, page, callback);
    }

    public void loadSvgPage(String fileid, String page, HttpCallback2<List<RspSVG>> callback) {
        loadSvgPages(fileid, page, callback);
    }

    public void getBoards(String folderid, HttpCallback2<List<HxBoard>> callback) {
        loadBoards(folderid, callback);
    }

    public void addSvgs(String fileid, String page, String gid, List<RspSVG> data, HttpCallback2<RspSVG> callback) {
        // addSvgs is overloaded: this five-argument form is asynchronous and sends gid, while the
        // three-argument form below blocks and returns a String.
        createSvg(fileid, page, gid, data, callback);
    }

    public void updateSvgs(String fileid, String page, String gid, List<RspSVG> data, HttpCallback2<RspSVG> callback) {
        updateSvg(fileid, page, gid, data, callback);
    }

    public void deleteSvgs(String fileid, String page, String gid, List<RspSVG> data, HttpCallback2<RspSVG> callback) {
        submitSvg(fileid, page, gid, data, callback);
    }

    public void removeSvgs(String fileid, String page, String gid, List<RspSVG> data, HttpCallback2<RspSVG> callback) {
        submitSvg(fileid, page, gid, data, callback);
    }

    public String addSvgs(String fileid, String page, List<RspSVG> data) throws HttpException {
        // Blocking overloads: each returns the raw reply text and propagates HttpException to the
        // caller.
        return createSvgSync(fileid, page, data);
    }

    public String updateSvgs(String fileid, String page, List<RspSVG> data) throws HttpException {
        return updateSvgSync(fileid, page, data);
    }

    public String deleteSvgs(String fileid, String page, List<RspSVG> data) throws HttpException {
        return deleteSvgSync(fileid, page, data);
    }
}
