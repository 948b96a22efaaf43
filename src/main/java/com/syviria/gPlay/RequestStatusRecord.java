/*
 * Stores a list of pending consume requests as one JSON array in a LocalStorage file, each entry
 * holding skuID, purchaseToken and serviceOrderId. Writing and deleting both read the whole list,
 * rebuild it as maps and write it back. A record is matched by its skuID and purchaseToken pair
 * only. Each method catches its own exceptions and just logs them, so a failed read yields an
 * empty list.
 */
package com.syviria.gPlay;

import android.app.Activity;
import android.util.Log;

import com.google.gson.Gson;
import com.syviria.myTools.LocalStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.javascript.Utils;

//商品消耗本地缓存记录
public class RequestStatusRecord {
    /**
     * Name of the LocalStorage file that holds the whole record array.
     */
    private final String mRequestStatusRecordFilePath = "RequestStatusRecordFilePath.data";
    private final Activity mActivity;
    private final String TAG = "js+RequestStatusRecord";
    private LocalStorage localStorage;

    public RequestStatusRecord(Activity activity){
        mActivity   = activity;
        localStorage = new LocalStorage(activity,mRequestStatusRecordFilePath);
    }
    public void writeRecord(RequestParm requestParm)
    {
        try {
            Log.i(TAG, "写入请求记录: " + requestParm.skuID);
            // readRecord never returns null and yields an empty list on failure, so a first write
            // starts from nothing.
            List<RequestParm> old =readRecord();
            List<Map<String,String>> list = new ArrayList<>();
            boolean isRepeat = false;
            //先保留所有旧记录
            if (old !=null && old.size()>0){
                for (int i = 0; i < old.size(); i++) {
                    RequestParm item = old.get(i);
                    // Map keys match the RequestParm field names, so the Gson call in readRecord
                    // can turn these entries back into RequestParm objects.
                    Map<String,String> map =new HashMap<>();
                    map.put("skuID",item.skuID);
                    map.put("purchaseToken",item.purchaseToken);
                    map.put("serviceOrderId",item.serviceOrderId);
                    //判断是否重复记录添加
                    if (item.skuID.equals(requestParm.skuID) && item.purchaseToken.equals(requestParm.purchaseToken) ){
                        Log.i(TAG, "writeRecord: 新增数据已经存在: "+requestParm.purchaseToken);
                        isRepeat = true;
                    }
                    list.add(map);
                }
            }
            // A duplicate keeps the stored serviceOrderId; writing the same sku and token again
            // with a new order id does not change the stored one.
            if (!isRepeat){
                //不重复才添加
                Map<String,String> map =new HashMap<>();

                map.put("skuID",requestParm.skuID);
                map.put("purchaseToken",requestParm.purchaseToken);
                map.put("serviceOrderId",requestParm.serviceOrderId);
                list.add(map);
            }

            //把list组装成json
            String value = Utils.list2json(list);
            //写入
            localStorage.writeContent(value);
        }
        catch (Exception e)
        {
            Log.i(TAG, "意外崩溃: " +e.toString());
        }
    }

    public List<RequestParm> readRecord(){
        List<RequestParm> list = new ArrayList<>();
        try {
            String resultJsonstr =  localStorage.readContent();
            Log.i(TAG, "读取请求记录: ");
            // clearRecord writes an empty string, and this check makes a cleared store read back
            // as an empty list.
            if (resultJsonstr!=null && !resultJsonstr.equals("")){
                Gson gson = new Gson();
                RequestParm[] invoiceArray = gson.fromJson(resultJsonstr, RequestParm[].class);
                if (invoiceArray != null) {
                    for (RequestParm item:invoiceArray ) {
                        Log.i(TAG, "RequestParm: "+item.skuID);
                        Log.i(TAG, "RequestParm: "+item.purchaseToken);
                        Log.i(TAG, "RequestParm: "+item.serviceOrderId);
                        list.add(item);
                    }
                }
            }
        }
        catch (Exception e){
            Log.i(TAG, "意外崩溃: " +e.toString());
        }
        return list;
    }

    public void deleteRecord(RequestParm requestParm){
        try {
            Log.i(TAG, "删除请求记录: " + requestParm.skuID);
            List<RequestParm> oldlist =readRecord();
            List<Map<String,String>> newList = new ArrayList<>();
            // Starts true and turns false at the first record kept, so it is true only when
            // nothing survives the filter.
            boolean isClear_clearRecord = true;
            //筛去符合条件的元素
            if (oldlist !=null && oldlist.size()>0){
                for (int i = 0; i < oldlist.size(); i++) {
                    RequestParm item = oldlist.get(i);
                    //不是要删除的记录则保留

                    if (!(item.skuID.equals(requestParm.skuID) && item.purchaseToken.equals(requestParm.purchaseToken) ) ){
                        Map<String,String> map =new HashMap<>();
                        map.put("skuID",item.skuID);
                        map.put("purchaseToken",item.purchaseToken);
                        map.put("serviceOrderId",item.serviceOrderId);
                        newList.add(map);
                        isClear_clearRecord = false; //可以进行更新流程
                    }
                }
            }
            //数据内还有商品_更新
            if (newList.size()>0){
                //把newList组装成json
                String value = Utils.list2json(newList);
                localStorage.writeContent(value);
            }
            //数据内已经没有商品了_直接清空本地数据
            if (isClear_clearRecord){
                // Covers a store that held only the deleted record and also one that was empty or
                // unreadable; both end up with an empty string written.
                clearRecord();
            }
        }
        catch (Exception e)
        {
            Log.i(TAG, "意外崩溃: " +e.toString());
        }

    }
    public void clearRecord(){
        // An empty string, not an empty JSON array, marks the store as cleared.
        localStorage.writeContent("");
    }

}
