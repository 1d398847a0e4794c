/*
 * Stores the Spring application context in a static field when Spring calls setApplicationContext,
 * so classes the container does not manage can look up beans by name through getBean.
 */
package com.ai.ipu.ddmp.data.util;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * 
 * @Descripition 保存Spring上下文，供非Spring管理的类按名称获取Bean
 */
@Component
public class SpringUtil implements ApplicationContextAware {

    private static ApplicationContext applicationContext;

    @Override
    public void setApplicationContext(ApplicationContext context) throws BeansException {
        applicationContext = context;
    }

    /**
     * Works only after Spring has initialized this component; before that the static field is
     * still null.
     */
    public static Object getBean(String name) {
        return applicationContext.getBean(name);
    }
}
