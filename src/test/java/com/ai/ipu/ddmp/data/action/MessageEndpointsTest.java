/*
 * Drives the consumer and producer REST endpoints through MockMvc in a full Spring Boot context,
 * then checks the JSON return codes and the database rows the consumed messages produce. Both call
 * and expectParamError go through send, which requires HTTP 200 even for parameter errors, so a
 * failure shows only in returnCode. Each test subscribes before it sends and then polls with Rows,
 * which retries for up to 10 seconds. Random UUID names keep the rows of different tests and runs
 * apart.
 */
package com.ai.ipu.ddmp.data.action;

import static org.hamcrest.Matchers.containsString;
import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.ai.ipu.ddmp.data.Rows;

import java.util.UUID;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

@SpringBootTest(properties = "data.config.lingerMs=1")
@AutoConfigureMockMvc
@ExtendWith(OutputCaptureExtension.class)
class MessageEndpointsTest {

    @Autowired
    private MockMvc mvc;

    private void call(String path, String... params) throws Exception {
        send(path, params).andExpect(jsonPath("$.returnCode").value("0"));
    }

    private ResultActions send(String path, String... params) throws Exception {
        MockHttpServletRequestBuilder request = post(path);
        // Params come as name/value pairs, so ("topic", "ddmp_user", "msg", row) sets two request
        // parameters; an odd count would index past the end of the array.
        for (int i = 0; i < params.length; i += 2) {
            request.param(params[i], params[i + 1]);
        }
        return mvc.perform(request).andExpect(status().isOk());
    }

    private void expectParamError(String path, String message, String... params) throws Exception {
        send(path, params).andExpect(jsonPath("$.returnCode").value("1"))
                .andExpect(jsonPath("$.returnMsg").value(containsString(message)));
    }

    /**
     * The name is not escaped, which is fine for UUIDs because they hold only hex digits and
     * hyphens.
     */
    private static String row(String name) {
        return "{\"name\":\"" + name + "\"}";
    }

    @Test
    void eachEndpointAnswersParamErrors() throws Exception {
        for (String path : new String[] {"/rest/Consumer/Subscribe", "/rest/Consumer/Unsubscribe"}) {
            // With no parameters the topic check fails first; with an unknown topic the failure is
            // that the topic is not in the subscription list.
            expectParamError(path, "topic为空");
            expectParamError(path, "不在订购列表中", "topic", "unknown_topic");
        }
        for (String path : new String[] {"/rest/Producer/SendTextMessage", "/rest/Producer/SendAsyncMessage"}) {
            // Each check gets the other parameter filled in validly, so the topic check and the
            // msg check are each reached on their own.
            expectParamError(path, "topic为空", "msg", row("x"));
            expectParamError(path, "msg为空", "topic", "ddmp_user");
        }
    }

    @Test
    void textMessageOfSubscribedTopicIsWrittenByTheTimer() throws Exception {
        String name = UUID.randomUUID().toString();
        call("/rest/Consumer/Subscribe", "topic", "ddmp_user");
        call("/rest/Producer/SendTextMessage", "topic", "ddmp_user", "msg", row(name));
        // A ddmp_user message lands in the table of the same name.
        assertThat(Rows.await("ddmp_user", name)).containsEntry("name", name);
    }

    @Test
    void asyncMessageIsLoggedAndWrittenToThePairedTable(CapturedOutput output) throws Exception {
        String name = UUID.randomUUID().toString();
        call("/rest/Consumer/Subscribe", "topic", "ddmp_order");
        call("/rest/Producer/SendAsyncMessage", "topic", "ddmp_order", "msg", row(name));
        // A ddmp_order message is written to ddmp_order_record, not to a table named after the
        // topic.
        Rows.await("ddmp_order_record", name);
        // The log line must hold the success text, the message id (hex digits and hyphens), the
        // topic and the exact JSON; Pattern.quote keeps the braces of the JSON from being read as
        // regex syntax.
        assertThat(output.getOut()).containsPattern("发送成功[-0-9a-f]+,ddmp_order," + Pattern.quote(row(name)));
    }

    @Test
    void onlyMessagesOfTheSubscribedTagAreConsumed() throws Exception {
        String other = UUID.randomUUID().toString();
        String tagged = UUID.randomUUID().toString();
        call("/rest/Consumer/Subscribe", "topic", "ddmp_order", "tag", "A");
        // The tag-B message is sent before the tag-A one, so by the time A's row appears, B has
        // had time to be written if it were consumed.
        call("/rest/Producer/SendTextMessage", "topic", "ddmp_order", "msg", row(other), "tag", "B");
        call("/rest/Producer/SendTextMessage", "topic", "ddmp_order", "msg", row(tagged), "tag", "A");
        Rows.await("ddmp_order_record", tagged);
        assertThat(Rows.named("ddmp_order_record", other)).isEmpty();
    }

    @Test
    void unsubscribedTopicIsNoLongerConsumed() throws Exception {
        String dropped = UUID.randomUUID().toString();
        String later = UUID.randomUUID().toString();
        call("/rest/Consumer/Subscribe", "topic", "ddmp_user", "tag", "A");
        // Unsubscribing without a tag removes the tag-A subscription, so the tag-A message sent
        // next has no subscriber.
        call("/rest/Consumer/Unsubscribe", "topic", "ddmp_user");
        call("/rest/Producer/SendTextMessage", "topic", "ddmp_user", "msg", row(dropped), "tag", "A");
        call("/rest/Consumer/Subscribe", "topic", "ddmp_user");
        // Resubscribing without a tag lets this untagged message through; waiting for its row
        // gives the dropped message time to have appeared if it had been consumed.
        call("/rest/Producer/SendTextMessage", "topic", "ddmp_user", "msg", row(later));
        Rows.await("ddmp_user", later);
        assertThat(Rows.named("ddmp_user", dropped)).isEmpty();
    }

    @Test
    void kafkaConsumerEndpointAnswers() throws Exception {
        // Only the HTTP status is checked; the body is not inspected.
        mvc.perform(get("/rest/Consumer/aa")).andExpect(status().isOk());
    }
}
