/*
 * Starts the data service as a Spring Boot application that also registers servlet components
 * found by scanning, and injects the data configuration and data-manager service beans into this
 * class.
 */
package com.ai.ipu.ddmp.data;

import com.ai.ipu.ddmp.data.config.DataConfig;
import com.ai.ipu.ddmp.data.service.DataManagerService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.web.servlet.ServletComponentScan;

/**
 * 
* <p>Title: MainModule.java</p>
* <p>Description:入口函数 </p>
 */
@SpringBootApplication
@ServletComponentScan
public class MainModule {

	@Autowired
	public DataConfig dataConfig;
	@Autowired
	public DataManagerService dataManagerService;

	/**
	 * Hands startup to Spring Boot, using this class as the configuration source and passing the
	 * command-line arguments through.
	 */
	public static void main( String[] args ) {
		SpringApplication.run(MainModule.class, args);
	}
	
}
