/*
 * Sends each JRP request to the controller registered under its class parameter, then adds to the
 * shared result JSON. Any exception from the lookup or the controller is caught, and its message
 * is stored as exception_. The request parameters are echoed under request_, and success_ is true
 * only when error_, exception_ and need_ are all absent.
 */
package ananas.sf4lib.server.core;

import ananas.sf4lib.core.JRP;
import ananas.sf4lib.server.RequestContext;
import ananas.sf4lib.server.SessionContext;
import ananas.sf4lib.server.jrp.JRPController;
import ananas.sf4lib.server.jrp.JRPControllerManager;

import com.alibaba.fastjson.JSONObject;

import java.util.Enumeration;

final class DefaultMasterController implements JRPController {

    public void response(RequestContext context) {

        JSONObject json = context.getResultJSON();
        try {
            SessionContext sc = context.getSessionContext();
            JRPControllerManager cm = sc.getServiceContext()
                    .getControllerManager();
            String class_ = context.getParameter(JRP.Param.class_);
            JRPController ctrl = cm.getController(class_);
            ctrl.response(context);
        } catch (Exception e) {
            e.printStackTrace();
            String str = e.getMessage();
            // A null or empty message falls back to the exception's toString, which starts with
            // its class name.
            if (str == null) {
                str = "" + e;
            } else if (str.length() == 0) {
                str = "" + e;
            }
            json.put(JRP.Result.exception_, str);
        }

        boolean respParam = true;
        if (respParam) {
            JSONObject req = requestToJSON(context);
            json.put(JRP.Result.request_, req);
        }

        {
            // getString returns null only for an absent key, so if a controller sets any of these,
            // even to an empty string, success_ becomes false.
            String err = json.getString(JRP.Result.error_);
            String exp = json.getString(JRP.Result.exception_);
            String ned = json.getString(JRP.Result.need_);
            json.put(JRP.Result.success_, ned == null && err == null && exp == null);
        }
    }

    /**
     * Values are read with a null default so that the loop never throws. Names come in the order
     * that ParamNames gives.
     */
    private JSONObject requestToJSON(RequestContext context) {
        JSONObject json = new JSONObject();
        for (Enumeration<String> names = context.getParameterNames(); names
                .hasMoreElements();) {
            String name = names.nextElement();
            String value = context.getParameter(name, null);
            json.put(name, value);
        }
        return json;
    }

}
