package com.valdanix.fuyang.zzd.example;

import com.valdanix.fuyang.zzd.api.message.OutPutZzdUserInfoHandler;
import com.valdanix.fuyang.zzd.api.rpc.ZzdFeignApi;
import com.valdanix.fuyang.zzd.api.rpc.callback.ZzdCallBack;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.cloud.stream.annotation.EnableBinding;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Import;
import org.springframework.messaging.support.MessageBuilder;

/**
 * A calling service's part: sends one work notice through ZzdFeignApi (ZzdCallBack answers when
 * fy-zzd can't be reached) and one message on the OutPutZzdUserInfo binding, then ends.
 * Arguments: the content, then the staff ids.
 */
@SpringBootApplication
@EnableFeignClients(clients = ZzdFeignApi.class)
@EnableBinding(OutPutZzdUserInfoHandler.class)
@Import(ZzdCallBack.class)
public class CallingServiceExample {

    public static void main(String[] args) {
        // With no arguments, args[0] throws before any context starts.
        String content = args[0];
        // Every argument after the first must parse as an Integer or valueOf throws. For example,
        // "hi 3 7" gives content "hi" and ids [3, 7].
        List<Integer> sendId = Arrays.stream(args).skip(1).map(Integer::valueOf).collect(Collectors.toList());
        // Try-with-resources closes the context once both sends return, so the program then ends.
        try (ConfigurableApplicationContext context = SpringApplication.run(CallingServiceExample.class, args)) {
            context.getBean(ZzdFeignApi.class).sendMessage(content, sendId);
            context.getBean(OutPutZzdUserInfoHandler.class).outPutZzdUserInfo()
                    .send(MessageBuilder.withPayload(Map.of("content", content, "sendId", sendId)).build());
        }
    }
}
