/*
 * Runs main with fy-zzd resolved to localhost port 9 and expects it to end without an exception.
 */
package com.valdanix.fuyang.zzd.example;

import org.junit.jupiter.api.Test;

import static org.assertj.core.api.Assertions.assertThatCode;

class CallingServiceExampleTest {

    @Test
    void fallbackAnswersWhenFyZzdCannotBeReached() {
        // Set before main so the context reads it.
        System.setProperty("spring.cloud.discovery.client.simple.instances.fy-zzd[0].uri", "http://localhost:9");
        assertThatCode(() -> CallingServiceExample.main(new String[]{"fy-zzd is down", "2"})).doesNotThrowAnyException();
    }
}
