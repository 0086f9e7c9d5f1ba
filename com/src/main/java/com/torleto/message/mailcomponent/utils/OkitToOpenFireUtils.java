/*
 * Calls the Openfire XMPPWebService over Axis2 RPC at the configured host and port, either to push
 * one message or to resolve a client key to a username and email. Each call builds its own
 * RPCServiceClient, makes a blocking invoke, and cleans up the transport in a finally block. Only
 * AxisFault is caught and printed, so those failures never reach the caller, while other runtime
 * exceptions still propagate.
 */
package com.torleto.message.mailcomponent.utils;

import com.torleto.domain.Message;
import com.torleto.utils.ConfigUtil;
import com.torleto.utils.RandomUUID32;

import javax.xml.namespace.QName;

import org.apache.axis2.AxisFault;
import org.apache.axis2.addressing.EndpointReference;
import org.apache.axis2.rpc.client.RPCServiceClient;

/**
 * Axis2调用Openfire发送消息和认证Client Key的工具类
 */
public class OkitToOpenFireUtils {
	/**
	 * 发送即时消息
	 */
	public static void sendMessageToOpenFire(Message message) {
		try {
			RPCServiceClient rpcServiceClient = new RPCServiceClient();
			rpcServiceClient.getOptions().setTo(
					new EndpointReference("http://" + ConfigUtil.openfireIp + ":" + ConfigUtil.openfirePort
							+ "/XMPPWebService"));
			QName qname = new QName("http://okit.openfire.jivesoftware.org/", "sendMessage");
			// 请求参数
			Object[] parameters = new Object[] { ConfigUtil.openfireToken, message.getUser().getUsername(), 
											 message.getRecipient(), RandomUUID32.getUUID32(), message.getContent() };
			// For invokeBlocking these classes are the expected return types; the response is not
			// read.
			Class[] classes = new Class[] { String.class, String.class, String.class, String.class };
			try {
				rpcServiceClient.invokeBlocking(qname, parameters, classes);
			} finally {
				// Runs whether the invoke succeeds or throws, so the transport is released before
				// any AxisFault reaches the outer catch.
				rpcServiceClient.cleanupTransport();
			}
		} catch (AxisFault e) {
			e.printStackTrace();
		}
	}

	/**
	 * 通过clientKey从Openfire上根据authClientKey方法，获取Username
	 * 
	 * @param clientKey
	 * @return Username和UserEmail
	 */
	public static String[] getUsernameByClientKeyFromOpenFire(String clientKey) {
		// Starts as two nulls, which is what the caller gets back if the call fails with an
		// AxisFault.
		String[] userNameArr = new String[2];
		try {
			RPCServiceClient rpcServiceClient = new RPCServiceClient();
			rpcServiceClient.getOptions()
					.setTo(new EndpointReference("http://" + ConfigUtil.openfireIp + ":" + ConfigUtil.openfirePort
							+ "/XMPPWebService"));

			QName qname = new QName("http://okit.openfire.jivesoftware.org/", "authClientKey");

			Object[] parameters = new String[] { ConfigUtil.openfireToken, clientKey };
			Class[] returnTypes = new Class[] { String[].class };

			try {
				Object[] response = rpcServiceClient.invokeBlocking(qname, parameters, returnTypes);
				// Only the first response element is used; it is cast to String[] holding the
				// username and email.
				userNameArr = (String[]) response[0];
			} finally {
				rpcServiceClient.cleanupTransport();
			}
		} catch (AxisFault e) {
			e.printStackTrace();
		}

		return userNameArr;
	}
}
