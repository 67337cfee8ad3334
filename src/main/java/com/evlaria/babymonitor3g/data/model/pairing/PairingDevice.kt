/*
 * Data holder for a device in pairing, with every field defaulted so it can be built without
 * arguments, and with roomId and dismissed reassignable.
 */
package com.evlaria.babymonitor3g.data.model.pairing

import com.evlaria.babymonitor3g.data.model.WithTimestamp

data class PairingDevice(val deviceId: String = "",
                         val name: String = "",
                         var roomId: String = "",
                         val pairingCode: String = "",
                         var dismissed: List<String> = listOf()) : WithTimestamp()
