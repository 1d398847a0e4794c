/*
 * REST endpoints that publish text messages through the msgframe producer client, one sending
 * synchronously and one asynchronously. Each request checks topic and then msg, builds a text
 * message with an optional filter tag, and sends it on a new client. The reply is a JSON string
 * whose returnCode and returnMsg start as SUCCESS. They become PARAM_ERROR for a missing
 * parameter, or INSIDE_ERROR when the send throws RemoteException or MsgFrameException.
 */
package com.ai.ipu.ddmp.data.action;

import com.ai.aif.msgframe.MfProducerClient;
import com.ai.aif.msgframe.common.CompletionListener;
import com.ai.aif.msgframe.common.exception.MsgFrameException;
import com.ai.aif.msgframe.common.message.MsgFMessage;
import com.ai.aif.msgframe.common.message.MsgFTextMessage;
import com.ai.ipu.basic.string.StringUtil;
import com.ai.ipu.ddmp.data.util.ReturnCode;
import com.alibaba.fastjson.JSONObject;

import java.rmi.RemoteException;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 
* <p>Title: ProducerAction.java</p>
* <p>Description:调用方提供的接口 </p>
 */
@RestController
@RequestMapping("/rest/Producer")
public class ProducerAction {
	private static final Logger logger = LoggerFactory.getLogger(ProducerAction.class);
	
	@RequestMapping("/SendTextMessage")
	public String sendTextMessage(HttpServletRequest req){
		String topic = req.getParameter("topic");
		String msg = req.getParameter("msg");
		String tag = req.getParameter("tag");
		JSONObject obj = new JSONObject();
		obj.put("returnCode", ReturnCode.SUCCESS.getCode());
		obj.put("returnMsg", ReturnCode.SUCCESS.getDescription());
		// Topic is checked before msg, so a request missing both reports only the empty topic.
		if(StringUtil.isEmpty(topic)){
			obj.put("returnCode", ReturnCode.PARAM_ERROR.getCode());
			obj.put("returnMsg", ReturnCode.PARAM_ERROR.getDescription() + ",发送文本消息失败!topic为空");
			return obj.toString();
		}
		if(StringUtil.isEmpty(msg)){
			obj.put("returnCode", ReturnCode.PARAM_ERROR.getCode());
			obj.put("returnMsg", ReturnCode.PARAM_ERROR.getDescription() + ",发送文本消息失败!msg为空");
			return obj.toString();
		}
		// A new producer client is created on each request rather than shared between calls.
		MfProducerClient client = new MfProducerClient();
		MsgFTextMessage message = new MsgFTextMessage(msg);
		// The filter tag is set only when one is supplied; otherwise the message carries no tag.
		if(!StringUtil.isEmpty(tag)){
			message.setFilterTag(tag);
		}
		try {
			client.send(topic, message);
		} catch (RemoteException e) {
			logger.error("context",e);
			obj.put("returnCode", ReturnCode.INSIDE_ERROR.getCode());
			obj.put("returnMsg", ReturnCode.INSIDE_ERROR.getDescription() + ",发送文本消息失败!无法连接到MQ");
		} catch (MsgFrameException e) {
			logger.error("context",e);
			obj.put("returnCode", ReturnCode.INSIDE_ERROR.getCode());
			obj.put("returnMsg", ReturnCode.INSIDE_ERROR.getDescription() + ",发送文本消息失败!");
		}
		return obj.toString();
	}
	

	/**
	 * Same validation and message building as SendTextMessage, but the send does not wait for the
	 * broker. A SUCCESS reply here means only that asyncSend returned without throwing. The final
	 * outcome goes to the listener below, which only logs it.
	 */
	@RequestMapping("/SendAsyncMessage")
	public String sendAsyncMessage(HttpServletRequest req){
		String topic = req.getParameter("topic");
		String msg = req.getParameter("msg");
		String tag = req.getParameter("tag");
		JSONObject obj = new JSONObject();
		obj.put("returnCode", ReturnCode.SUCCESS.getCode());
		obj.put("returnMsg", ReturnCode.SUCCESS.getDescription());
		if(StringUtil.isEmpty(topic)){
			obj.put("returnCode", ReturnCode.PARAM_ERROR.getCode());
			obj.put("returnMsg", ReturnCode.PARAM_ERROR.getDescription() + ",发送文本消息失败!topic为空");
			return obj.toString();
		}
		if(StringUtil.isEmpty(msg)){
			obj.put("returnCode", ReturnCode.PARAM_ERROR.getCode());
			obj.put("returnMsg", ReturnCode.PARAM_ERROR.getDescription() + ",发送文本消息失败!msg为空");
			return obj.toString();
		}
		MfProducerClient client = new MfProducerClient();
		MsgFTextMessage message = new MsgFTextMessage(msg);
		if(!StringUtil.isEmpty(tag)){
			message.setFilterTag(tag);
		}
		try {
			client.asyncSend(topic, message, new CompletionListener() {
				 
                // Runs later, after the broker confirms; it logs the id, topic and text of the
                // message.
                public void onCompletion(MsgFMessage message) {
                	logger.info("发送成功" + message.getMsgId() + "," + message.getTopic() + "," + ((MsgFTextMessage)message).getText());
                }
 
                // A failure reported here only reaches the log and cannot change the HTTP reply
                // already built.
                public void onException(MsgFMessage message, Exception exception) {
                	logger.error("发送消息异常：消息id：" + message.getMsgId() + ",异常信息" + exception.getMessage());
                }
            });
		} catch (RemoteException e) {
			logger.error("context",e);
			obj.put("returnCode", ReturnCode.INSIDE_ERROR.getCode());
			obj.put("returnMsg", ReturnCode.INSIDE_ERROR.getDescription() + ",发送文本消息失败!无法连接到MQ");
		} catch (MsgFrameException e) {
			logger.error("context",e);
			obj.put("returnCode", ReturnCode.INSIDE_ERROR.getCode());
			obj.put("returnMsg", ReturnCode.INSIDE_ERROR.getDescription() + ",发送文本消息失败!");
		}
		return obj.toString();
	}
}
