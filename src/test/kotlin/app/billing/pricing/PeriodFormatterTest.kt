package app.billing.pricing

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The plan's period and price read from its product id, as the paywall labels and analytics use them. */
@RunWith(RobolectricTestRunner::class)
class PeriodFormatterTest {

    @Test
    fun productIdsGiveTheirPeriodAndPrice() {
        val context = RuntimeEnvironment.getApplication()
        val threeMonths = PeriodFormatter.fromProductId("premium_3m_19")!!
        assertEquals(PeriodFormatter.PeriodUnit.THREE_MONTH, threeMonths.period.unit)
        assertEquals(19, threeMonths.price)
        assertEquals("YEAR", PeriodFormatter.parse("premium_1y_39")?.name)
        assertEquals(1, PeriodFormatter.getPeriodNumber("premium_1w_4"))
        assertEquals(context.getString(com.evlaria.babymonitor3g.R.string.month), PeriodFormatter.getPeriodUnitText("premium_1m_9", context))
    }

    @Test
    fun anIdWithoutAPeriodIsUnknown() {
        assertNull(PeriodFormatter.fromSku("lifetime"))
        assertEquals(0, PeriodFormatter.getPeriodNumber("lifetime"))
    }
}
