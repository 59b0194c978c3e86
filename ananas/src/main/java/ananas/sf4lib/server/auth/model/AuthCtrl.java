/*
 * Front controller for the Auth class. Without a mechanism parameter it answers need=mechanism
 * plus the list of registered mechanism names; otherwise it forwards the whole request to the
 * controller registered under that name.
 */
package ananas.sf4lib.server.auth.model;

import ananas.sf4lib.core.JRP;
import ananas.sf4lib.core.JRPAuth;
import ananas.sf4lib.server.RequestContext;
import ananas.sf4lib.server.ServiceContext;
import ananas.sf4lib.server.jrp.JRPController;
import ananas.sf4lib.server.jrp.JRPControllerManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class AuthCtrl implements JRPController, JRPAuth
{

	@Override
	public void response(RequestContext context)
	{
		ServiceContext service = context.getSessionContext().getServiceContext();
		JSONObject json = context.getResultJSON();

		String mech = context.getParameter(ParamKey.mechanism, null);
		if(mech == null)
		{
			json.put(JRP.Result.need_, NeedValue.mechanism);

			// 给出列表
			String[] list = service.getAuthMechanismManager().listNames();
			JSONArray array = new JSONArray();
			for(String s : list)
			{
				array.add(s);
			}
			json.put(ResultKey.mechanisms, array);

			return;
		}
		// 获取实际对应的子授权机制
		// mechanism
		JRPControllerManager amm = service.getAuthMechanismManager();
		JRPController ctrl = amm.getController(mech);
		if(ctrl == null)
		{
			// An unknown name, such as mechanism=XYZ, throws instead of writing an error into the
			// result.
			throw new RuntimeException("cannot find auth mechanism named: " + mech);
		}
		ctrl.response(context);
		// Written after the sub-controller runs, so it appears even when that controller has set
		// an error.
		json.put(ResultKey.mechanism, mech);
	}
	
}
