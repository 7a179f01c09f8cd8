/*
 * Part of the device stand-ins: what the BLE ones (BleBand, Bs02Scale) do alike on a new GATT
 * connection: offer service 0x3800 (notify 0x3F00 with its 0x2902 descriptor, write 0x3F01), and
 * hand the stack's events on to the app's callback.
 */
package chili.devices;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import org.robolectric.shadows.ShadowBluetoothGatt;

class GattServer {

	/** Offers the service on the connection of shadow; returns its notify characteristic. */
	static BluetoothGattCharacteristic offer(ShadowBluetoothGatt shadow) {
		BluetoothGattService service = new BluetoothGattService(BleBand.SERVICE,
				BluetoothGattService.SERVICE_TYPE_PRIMARY);
		BluetoothGattCharacteristic result = new BluetoothGattCharacteristic(BleBand.RESULT,
				BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
		result.addDescriptor(new BluetoothGattDescriptor(BleBand.CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
		BluetoothGattCharacteristic command = new BluetoothGattCharacteristic(BleBand.COMMAND,
				BluetoothGattCharacteristic.PROPERTY_WRITE
						| BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
				BluetoothGattCharacteristic.PERMISSION_WRITE);
		service.addCharacteristic(result);
		service.addCharacteristic(command);
		shadow.addDiscoverableService(service);
		shadow.allowCharacteristicNotification(result);
		return result;
	}

	/** Hands every event on to the app's callback, app(). */
	abstract static class Forward extends BluetoothGattCallback {

		/**
		 * Only the five events below reach app(). Any other event, such as a read or an MTU
		 * change, stops here and does not reach the app's callback, as it would with a real
		 * device.
		 */
		abstract BluetoothGattCallback app();

		@Override
		public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
			app().onConnectionStateChange(g, status, newState);
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt g, int status) {
			app().onServicesDiscovered(g, status);
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
			app().onDescriptorWrite(g, d, status);
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
			app().onCharacteristicWrite(g, c, status);
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value) {
			app().onCharacteristicChanged(g, c, value);
		}
	}
}
