/*
 * REST endpoints that subscribe and unsubscribe message topics through the msgframe consumer
 * client, plus one endpoint that opens a Kafka consumer directly. Subscribe and Unsubscribe accept
 * a topic only when it is non-empty and listed in the dataConfig bean's topics. That bean is
 * looked up from SpringUtil on each call. Both return a JSON string whose returnCode and returnMsg
 * start as SUCCESS and are overwritten on a parameter error.
 */
package com.ai.ipu.ddmp.data.action;

import com.ai.aif.msgframe.consumer.MfConsumerClient;
import com.ai.ipu.basic.string.StringUtil;
import com.ai.ipu.ddmp.data.config.DataConfig;
import com.ai.ipu.ddmp.data.util.ReturnCode;
import com.ai.ipu.ddmp.data.util.SpringUtil;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 
* <p>Title: ConsumerAction.java</p>
* <p>Description:订阅消息 </p>
 */
@RestController
@RequestMapping("/rest/Consumer")
public class ConsumerAction {
	/**
	 * Kafka broker list read from the kafka.bootstrap.servers property; only the direct Kafka
	 * endpoint uses it.
	 */
	@Value("${kafka.bootstrap.servers}")
	private String bootstrapServers;

	@RequestMapping("/Subscribe")
	public String subscribeTopic(HttpServletRequest req){
		String topic = req.getParameter("topic");
		String tag = req.getParameter("tag");
		// The response starts as SUCCESS, so the success paths only need to return it unchanged.
		JSONObject obj = new JSONObject();
		obj.put("returnCode", ReturnCode.SUCCESS.getCode());
		obj.put("returnMsg", ReturnCode.SUCCESS.getDescription());
		// The topic must be non-empty and one of getTopics(). The message tells
		// which of the two checks failed.
		if(StringUtil.isEmpty(topic) || !Arrays.asList(((DataConfig)SpringUtil.getBean("dataConfig")).getTopics()).contains(topic)){
			obj.put("returnCode", ReturnCode.PARAM_ERROR.getCode());
			if(StringUtil.isEmpty(topic)){
				obj.put("returnMsg", ReturnCode.PARAM_ERROR.getDescription() + ",订阅失败!topic为空");
			}else{
				obj.put("returnMsg", ReturnCode.PARAM_ERROR.getDescription() + ",订阅失败!topic" + topic + "不在订购列表中");
			}
			return obj.toString();
		}
		// A missing or empty tag is sent to the client as "*"; a given tag is passed as is. Either
		// way, delivery goes to the processor class named by its fully qualified name.
		if(StringUtil.isEmpty(tag)){
			MfConsumerClient.subscribe(topic, "*", new String[]{"com.ai.ipu.ddmp.data.consumer.ConsumerProcessorImpl"});
		}else{
			MfConsumerClient.subscribe(topic, tag, new String[]{"com.ai.ipu.ddmp.data.consumer.ConsumerProcessorImpl"});
		}
		return obj.toString();
	}
	
	@RequestMapping("/Unsubscribe")
	public String unsubscribeTopic(HttpServletRequest req){
		String topic = req.getParameter("topic");
		JSONObject obj = new JSONObject();
		obj.put("returnCode", ReturnCode.SUCCESS.getCode());
		obj.put("returnMsg", ReturnCode.SUCCESS.getDescription());
		// Same two-part check as Subscribe: an empty topic and an unlisted topic give different
		// messages.
		if(StringUtil.isEmpty(topic) || !Arrays.asList(((DataConfig)SpringUtil.getBean("dataConfig")).getTopics()).contains(topic)){
			obj.put("returnCode", ReturnCode.PARAM_ERROR.getCode());
			if(StringUtil.isEmpty(topic)){
				obj.put("returnMsg", ReturnCode.PARAM_ERROR.getDescription() + ",取消订阅失败!topic为空");
			}else{
				obj.put("returnMsg", ReturnCode.PARAM_ERROR.getDescription() + ",取消订阅失败!topic" + topic + "不在订购列表中");
			}
			return obj.toString();
		}
		// Always passes "*" as the tag, since this endpoint reads no tag parameter.
		MfConsumerClient.unsubscribe(topic, "*");
		return obj.toString();
	}
	
	/**
	 * Builds a new Kafka consumer with a fixed group id and client id, calls unsubscribe on it,
	 * then closes it. Nothing is returned to the caller.
	 */
	@RequestMapping("/aa")
	public void unsubscribeKafkaConsumer(){
		Properties props = new Properties();
		props.put("bootstrap.servers", bootstrapServers);
		props.put("group.id", "CONSUMER_IPU_DATA_ALL_CLUSTER-1_GROUP"); 
        // Starts at the latest offset when the group has none stored, and commits offsets
        // automatically every 1000 ms.
        props.put("auto.offset.reset", "latest");  
        props.put("enable.auto.commit", "true");  
        props.put("client.id", "consumer-2");  
        props.put("auto.commit.interval.ms", "1000");  
        // Keys and values are both read as Strings.
        props.put("key.deserializer", "org.apache.kafka.common.serialization.StringDeserializer");
        props.put("value.deserializer", "org.apache.kafka.common.serialization.StringDeserializer");
        KafkaConsumer<String, String> consumer = new KafkaConsumer<String, String>(props);
        consumer.unsubscribe();
        consumer.close();
	}
}
