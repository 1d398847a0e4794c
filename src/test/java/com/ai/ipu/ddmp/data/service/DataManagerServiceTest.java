/*
 * Calls DataManagerService.saveBatch directly and reads the results back with Rows, checking how
 * JSON messages become table rows. It covers missing nullable columns stored as null, date columns
 * taking their default, a batch that fails validation writing no row at all, and topic ddmp_order
 * being written to table ddmp_order_record.
 */
package com.ai.ipu.ddmp.data.service;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.ai.ipu.ddmp.data.Rows;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

@SpringBootTest(properties = "data.config.lingerMs=1")
class DataManagerServiceTest {

    @Autowired
    private DataManagerService service;

    @Test
    void missingNullableColumnsGetNullAndDateColumnsTheirDefault() throws Exception {
        String first = UUID.randomUUID().toString();
        String second = UUID.randomUUID().toString();
        // The first message supplies created but no age; the second supplies age but no created;
        // neither supplies remark.
        service.saveBatch("ddmp_user", Arrays.asList(
                "{\"name\":\"" + first + "\",\"created\":\"2001-01-01 00:00:00\"}",
                "{\"name\":\"" + second + "\",\"age\":5}"));
        Map<String, Object> row = Rows.named("ddmp_user", first).get(0);
        assertThat(row.get("remark")).isNull();
        assertThat(row.get("age")).isNull();
        // The 2001 value given for created is not kept; the stored value comes from the column
        // default.
        assertThat(row.get("created").toString()).doesNotStartWith("2001");
        assertThat(Rows.named("ddmp_user", second).get(0)).containsEntry("age", 5).containsEntry("remark", null);
    }

    @Test
    void batchMissingANotNullColumnWritesNothing() throws Exception {
        String name = UUID.randomUUID().toString();
        // Only the second message lacks name, yet the whole batch fails with this exact message.
        assertThatThrownBy(() -> service.saveBatch("ddmp_user", Arrays.asList("{\"name\":\"" + name + "\"}", "{\"age\":1}")))
                .hasMessage("name is not null.");
        // The first message was valid, so finding no row for it shows that nothing in the failed
        // batch was written.
        assertThat(Rows.named("ddmp_user", name)).isEmpty();
    }

    @Test
    void singleMessageIsInsertedIntoThePairedTable() throws Exception {
        String name = UUID.randomUUID().toString();
        service.saveBatch("ddmp_order", Collections.singletonList("{\"name\":\"" + name + "\",\"remark\":\"one\"}"));
        assertThat(Rows.named("ddmp_order_record", name).get(0)).containsEntry("remark", "one");
        // A single message without name also fails, and the error message names the missing
        // column.
        assertThatThrownBy(() -> service.saveBatch("ddmp_order", Collections.singletonList("{\"remark\":\"no name\"}")))
                .hasMessageContaining("name");
    }
}
