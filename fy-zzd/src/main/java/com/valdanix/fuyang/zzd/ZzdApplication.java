/*
 * Starts the service as a Eureka client with async execution, scheduled tasks and
 * annotation-driven transactions enabled. Component scanning covers three package roots, and Feign
 * clients come from yet another root.
 */
package com.valdanix.fuyang.zzd;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;
import org.springframework.cloud.netflix.eureka.EnableEurekaClient;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.transaction.annotation.EnableTransactionManagement;

/**
 * DataSource auto-configuration is excluded, so any DataSource the MyBatis mappers use must be
 * declared as a bean in the scanned packages.
 */
@EnableAsync
@EnableScheduling
@SpringBootApplication(scanBasePackages = {"com.valdanix.fuyang","com.brinolia","cn.hutool.extra"},exclude = DataSourceAutoConfiguration.class)
@EnableFeignClients(basePackages = "com.valdanix.xiaoshan")
@EnableTransactionManagement
@EnableEurekaClient
@MapperScan(basePackages ={"com.valdanix.fuyang.zzd.mapper"})
public class ZzdApplication {

	public static void main(String[] args) {
		SpringApplication.run(ZzdApplication.class, args);
	}
}
