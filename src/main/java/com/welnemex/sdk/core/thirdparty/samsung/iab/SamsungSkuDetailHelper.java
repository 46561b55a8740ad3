/*
 * Looks up Samsung product details for a list of item ids and converts each returned product into
 * a JSON string in the field layout the SDK reads, keyed by item id. One store query is made per
 * call, and the callback receives either the store's error or the complete map.
 */
package com.welnemex.sdk.core.thirdparty.samsung.iab;

import android.app.Activity;
import android.content.Context;

import com.black.tools.log.BlackLog;
import com.samsung.android.sdk.iap.lib.helper.IapHelper;
import com.samsung.android.sdk.iap.lib.vo.ProductVo;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 商品信息查询帮助类
 *
 */
public class SamsungSkuDetailHelper {
    private final String tag = "SamsungSkuDetailHelper";
    private IapHelper iapHelper;      // Helper of Samsung In-App-Purchase

    public SamsungSkuDetailHelper(Context context) {
        iapHelper = IapHelper.getInstance(context.getApplicationContext());
    }

    /**
     * 商品信息查询
     * @param activity 上下文
     * @param priceList  商品列表
     * @param type      inapp
     * @param callback  回调
     */
    public void fetchSkuDetails(Activity activity, ArrayList<String> priceList, String type, ISDK.Callback<HashMap<String, String>> callback) {
        // A comma follows each id, so a and b become the request string a,b, with a trailing
        // comma; an empty list yields an empty string.
        StringBuffer stringBuffer = new StringBuffer();
        for (String priceId : priceList) {
            stringBuffer.append(priceId);
            stringBuffer.append(",");
        }

        BlackLog.showLogI(tag, stringBuffer.toString());
        iapHelper.getProductsDetails(stringBuffer.toString(), (errorVo, arrayList) -> {
            BlackLog.showLogI(tag, "arrayList:" + arrayList);
            // A store error goes to onError, with the store's code and text.
            if (errorVo.getErrorCode() != 0) {
                if (callback != null) {
                    callback.onError(new ErrorInfo(errorVo.getErrorCode(), errorVo.getExtraString()));
                }
                return;
            }
            // An empty map is delivered when the store returns no products.
            HashMap<String, String> map = new HashMap<String, String>();
            if (arrayList != null) {
                for (ProductVo item : arrayList) {
                    // A product that fails to convert is skipped and the rest are still returned;
                    // a repeated item id overwrites the earlier entry.
                    try {
                        JSONObject object = new JSONObject();
                        object.put("productId", item.getItemId());
                        // type is written as inapp for every product, independent of the type
                        // argument.
                        object.put("type", "inapp");
                        object.put("price_currency_code", item.getCurrencyCode());
                        // Stores the item price under price_amount_micros, converted to micros.
                        object.put("price_amount_micros", Math.round(item.getItemPrice() * 1000000));
                        object.put("price", item.getItemPriceString());
                        object.put("title", item.getItemName());
                        object.put("description", item.getItemDesc());
                        object.put("name", item.getItemName());
                        object.put("skuDetailsToken", item.getItemId());
                        object.put("status", item.getIsConsumable());
                        map.put(item.getItemId(), object.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (callback != null) {
                callback.onSuccess(map);
            }
        });
    }


}
