/*
 * Stat report for one HTTP exchange: recordRequest stores method, URL and request size and starts
 * the clock, recordResponse stops it and stores status and response size, and buildFields emits
 * those four fields. recordRequest must come first so the duration spans the exchange.
 */
package cn.jiguang.stats;

import android.content.Context;
import android.text.TextUtils;

import cn.jiguang.net.HttpRequest;
import cn.jiguang.net.HttpResponse;

import com.quaronia.eqnqt.np.NPStringFog;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpStatReport extends BaseStatReport {
   private String method;
   private int requestSize;
   private int responseSize;
   private String url;

   public HttpStatReport(Context context) {
      super(context, NPStringFog.decode(""));
   }

   @Override
   public JSONObject buildFields() throws JSONException {
      JSONObject json = new JSONObject();
      json.put(NPStringFog.decode(""), this.method);
      json.put(NPStringFog.decode(""), this.url);
      json.put(NPStringFog.decode(""), this.requestSize);
      json.put(NPStringFog.decode(""), this.responseSize);
      return json;
   }

   public void recordRequest(HttpRequest httpRequest, boolean isPost) {
      this.method = isPost ? NPStringFog.decode("") : NPStringFog.decode("");
      if (isPost) {
         this.url = httpRequest.getUrl();
         // For a POST the request size is the length of the body array from getParas.
         this.requestSize = httpRequest.getParas().length;
      } else {
         // Without a body, the part after the separator counts as the request size.
         String[] split = httpRequest.getUrl().split(NPStringFog.decode(""));
         this.url = split[0];
         // With no separator in the URL the request size stays 0.
         if (split.length > 1) {
            this.requestSize = split[1].getBytes().length;
         }
      }
      this.markStart();
   }

   public void recordResponse(HttpResponse httpResponse) {
      this.markEnd();
      this.setResultCode(httpResponse.getStatusCode());
      // Only a status of -1 also copies the response code into the code field.
      if (httpResponse.getStatusCode() == -1) {
         this.setCode(httpResponse.getResponseCode());
      }
      // A null or empty body leaves the response size at 0; otherwise it is counted in bytes of
      // the default charset.
      if (!TextUtils.isEmpty(httpResponse.getResponseBody())) {
         this.responseSize = httpResponse.getResponseBody().getBytes().length;
      }
   }
}
