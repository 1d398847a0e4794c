/*
 * An aspect that wraps every method of the classes directly in the service package (not its
 * subpackages) with database session handling. It logs before the call. When the call throws, it
 * rolls back all SqlSessionManager sessions. @After runs whether the method returns or throws, so
 * commitAll is also invoked after a failure, and each of these steps logs its time in
 * milliseconds.
 */
package com.ai.ipu.ddmp.data.aop;

import com.ai.ipu.basic.log.ILogger;
import com.ai.ipu.basic.log.IpuLoggerFactory;
import com.ai.ipu.database.conn.SqlSessionManager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.AfterThrowing;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.springframework.stereotype.Component;

/**
 * 
* <p>Title: TranscationManager.java</p>
* <p>Description:事务管理器，提供事物、回滚的管理 </p>
 */
@Aspect
@Component
public class TranscationManager {
	protected final transient ILogger log = IpuLoggerFactory.createLogger(TranscationManager.class);
    
    /**
     * 
     * 描述 数据库操作开始
     * @return void
     */
    @Before("execution(* com.ai.ipu.ddmp.data.service.*.*(..))")
	public void startTranscation() {
    	log.debug("开始数据库操作");
	}
    
    /**
	 * 
	 * 类说明：仅包括回滚操作
	 * throwing="e"为异常的内容，doAfterThrow参数中的e变量要和throwing后面定义的变量保持一致
	 * @param e
	 */
    @AfterThrowing(pointcut = "execution(* com.ai.ipu.ddmp.data.service.*.*(..))",throwing="e")
	private void doAfterThrow(JoinPoint joinPoint, Throwable e) {
		log.error("context",e);
		// Only the rollback is timed; the time is logged at debug level.
		long start = System.currentTimeMillis();
		SqlSessionManager.rollbackAll();
		log.debug("回退数据库连接耗时："+ (System.currentTimeMillis() - start));
	}
    /**
     * 
     *  描述  数据库连接提交
     * @return void
     */
    @After("execution(* com.ai.ipu.ddmp.data.service.*.*(..))")
	public void commitTranscation() {
		long start = System.currentTimeMillis();
		SqlSessionManager.commitAll();
		log.debug("提交数据库连接耗时："+ (System.currentTimeMillis() - start));
	}

}
