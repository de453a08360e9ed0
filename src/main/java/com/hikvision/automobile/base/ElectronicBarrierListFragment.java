/*
 * Shows the electronic barrier (geofence) list passed in the fragment arguments and lets the user
 * switch each barrier on or off, edit it or delete it; subclasses supply loading through
 * loadBarriers. A toggle or delete copies the chosen barrier into a new model carrying a mode flag
 * and sends it by one of three paths. With the old protocol and no ready connection it uses the
 * legacy settings API; otherwise it sends an ElectricFenceRequest over HTTP when connected and
 * ready, or as a parameter query when not. Successful deletes and edits reload the list through
 * the host ElectronicBarrierListActivity. Location-permission and GPS callbacks lead to a location
 * check, a prompt to open system settings, or a reload.
 */
package com.hikvision.automobile.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calverel.library.DeviceClient;
import com.calverel.library.model.ElectronicBarrierModel;
import com.calverel.library.model.bean.BaseResponseBO;
import com.calverel.library.model.bo2.ParamBaseBO;
import com.calverel.library.model.dto.ElectronicBarrierListRequest;
import com.hikvision.automobile.activity.ElectronicBarrierListActivity;
import com.hikvision.automobile.activity.ElectronicBarrierSettingActivity;
import com.hikvision.automobile.adapter.ElectronicBarrierAdapter;
import com.hikvision.automobile.fragment.ConfirmDialog;
import com.hikvision.automobile.utils.DeviceHttpUtils;
import com.hikvision.automobile.utils.ErrorMessages;
import com.hikvision.dashcam.foreignlite.R;

import app.api.CalverelSettingsApi;
import app.api.ParamQueries;
import app.config.GlobalState;
import app.message.ElectricFenceRequest;
import net.ResultCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述: 电子围栏列表
 */
public abstract class ElectronicBarrierListFragment extends BaseFragment {
	/**
	 * Argument key under which callers pass the parcelable barrier list that initList reads.
	 */
	protected static final String PARAM_ELECTRONIC_BARRIER_LIST = "param_electronic_barrier_list";
	/**
	 * Request codes that onActivityResult uses to tell a returning edit screen from the system
	 * location settings screen.
	 */
	private static final int REQUEST_EDIT = 1;
	private static final int REQUEST_LOCATION_SETTINGS = 2;
	/**
	 * The same list instance is handed to the adapter, so changing an item here and calling
	 * notifyDataSetChanged updates the rows.
	 */
	protected List<ElectronicBarrierModel> barrierList;
	protected ElectronicBarrierAdapter adapter;
	/**
	 * Page counter, reset to 0 by reload before loadBarriers runs.
	 */
	protected int currentPage;

 
	private void deleteBarrier(final int position) {
		// Only the enable flag and mode are chosen here; every other field is copied from the
		// stored barrier, so the device can match the entry by index and its current values.
		final ElectronicBarrierModel barrier = barrierList.get(position);
		ElectronicBarrierListRequest editRequest = new ElectronicBarrierListRequest();
		List<ElectronicBarrierModel> barriers = new ArrayList<>();
		ElectronicBarrierModel model = new ElectronicBarrierModel();
		model.setIndex(barrier.getIndex());
		model.setLatitude(barrier.getLatitude());
		model.setLongitude(barrier.getLongitude());
		model.setDivisionNS(barrier.getDivisionNS());
		model.setDivisionEW(barrier.getDivisionEW());
		model.setRadius(barrier.getRadius());
		model.setEnable(barrier.isEnable());
		model.setName(barrier.getName());
		model.setAlarmType(barrier.getAlarmType());
		model.setMode(1); //清空
		barriers.add(model);

		// The legacy request is used only when the device speaks the old protocol and there is no
		// ready connection; in every other case deleteBarriers takes over.
		if (!DeviceClient.getInstance().isNewProtocol()&& !GlobalState.isConnectedAndReady()) {
			editRequest.setBarriers(barriers);
			CalverelSettingsApi.sendElectronicBarrierListRequest(editRequest, new ResultCallback<BaseResponseBO>() {
				@Override
				public void onSuccess(BaseResponseBO response) {
					// The class is checked before the cast, so a fragment hosted in another
					// activity shows no toast and does not reload.
					if (isActivityOfClass(mActivity, ElectronicBarrierListActivity.class)) {
						showToastMessage(mActivity, getString(R.string.toast_success_electronic_barrier_deleted));
						((ElectronicBarrierListActivity) mActivity).loadBarrierList();
					}
				}

				@Override
				public void onFailure(BaseResponseBO response) {
					showToast(mActivity, ErrorMessages.getDeviceError(response.getResult()));
				}
			});
			return;
		}
		deleteBarriers(barriers);

	}

	private void deleteBarriers(List<ElectronicBarrierModel> barriers) {
		// Reached when the device uses the new protocol or the connection is ready; the same
		// one-element list is wrapped as fences.
		ElectricFenceRequest editRequest = new ElectricFenceRequest();
		editRequest.setFences(barriers);
		ResultCallback<ParamBaseBO> resultCallback = new ResultCallback<ParamBaseBO>() {
			@Override
			public void onSuccess(ParamBaseBO response) {
				if (isActivityOfClass(mActivity, ElectronicBarrierListActivity.class)) {
					showToastMessage(mActivity, getString(R.string.toast_success_electronic_barrier_deleted));
					((ElectronicBarrierListActivity) mActivity).loadBarrierList();
				}
			}

			@Override
			public void onFailure(BaseResponseBO response) {
				showToast(mActivity, ErrorMessages.getDeviceError(response.getResult()));
			}
		};


		// With a ready connection the request goes over HTTP with the current session id;
		// otherwise it falls back to a parameter query. Both paths share one callback.
		if (GlobalState.isConnectedAndReady()) {
			DeviceHttpUtils.sendRequest(getSessionId(), editRequest, ParamBaseBO.class, resultCallback);
		} else {
			ParamQueries.startParamQuery(editRequest, resultCallback);
		}
	}

	private void reload() {
		currentPage = 0;
		loadBarriers();
	}

	private void openSettings(int position, boolean isEdit) {
		ElectronicBarrierModel barrier = barrierList.get(position);
		// The barrier's index is passed alongside the model. The isEdit flag tells the settings
		// screen whether it was opened from the edit button or from a plain row click.
		Intent intent = ElectronicBarrierSettingActivity.newIntent(mActivity, barrier, barrier.getIndex(), isEdit);
		startActivityForResult(intent, REQUEST_EDIT);
	}

	private void initList(View view) {
		// With no arguments or an empty list, the method returns before creating an adapter or
		// calling loadBarriers, so the screen stays empty.
		if (getArguments() != null) {
			barrierList = getArguments().getParcelableArrayList(PARAM_ELECTRONIC_BARRIER_LIST);
		}
		if (null == barrierList || barrierList.size() <= 0) {
			return;
		}

		RecyclerView rvList = (RecyclerView) view.findViewById(R.id.rv_electronic_barrier);
		LinearLayoutManager manager = new LinearLayoutManager(mActivity);
		manager.setOrientation(LinearLayoutManager.VERTICAL);
		rvList.setLayoutManager(manager);

		adapter = new ElectronicBarrierAdapter(mActivity, barrierList);
		rvList.setAdapter(adapter);
		adapter.setOnItemClickListener((v, position) -> onItemClick(v, position));
		loadBarriers();
	}

	private void onGpsDialogClick(ConfirmDialog dialog, int which) {
		switch (which) {
			case R.id.dialog_cancel:
				dialog.dismiss();
				break;
			case R.id.dialog_confirm:
				// Opens the system location settings for a result, so onActivityResult can check
				// location again when the user comes back.
				startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),
						REQUEST_LOCATION_SETTINGS);
				dialog.dismiss();
				break;
			default:
				break;
		}
	}

	private void onItemClick(View view, int position) {
		if (position > barrierList.size()) {
			return;
		}
		int id = view.getId();
		// The clicked view's id selects the action: the toggle sends its new checked state, the
		// edit and delete buttons act on the row, and any other view opens settings in view mode.
		if (R.id.tb_barrier == id) {
			ToggleButton toggleButton = (ToggleButton) view;
			toggleBarrier(position, toggleButton.isChecked());
		} else if (R.id.ib_edit == id) {
			openSettings(position, true);
		} else if (R.id.ib_delete == id) {
			confirmDelete(position);
		} else {
			openSettings(position, false);
		}
	}

	private void onDeleteDialogClick(int position, ConfirmDialog dialog, int which) {
		switch (which) {
			case R.id.dialog_cancel:
				dialog.dismiss();
				break;
			case R.id.dialog_confirm:
				// Deletion starts before the dialog is dismissed; its outcome arrives later
				// through the request callbacks.
				deleteBarrier(position);
				dialog.dismiss();
				break;
			default:
				break;
		}
	}

	private void toggleBarrier(final int position, final boolean isEnable) {
		final ElectronicBarrierModel barrier = barrierList.get(position);
		ElectronicBarrierListRequest editRequest = new ElectronicBarrierListRequest();
		List<ElectronicBarrierModel> barriers = new ArrayList<>();
		ElectronicBarrierModel model = new ElectronicBarrierModel();
		model.setIndex(barrier.getIndex());
		model.setLatitude(barrier.getLatitude());
		model.setLongitude(barrier.getLongitude());
		model.setDivisionNS(barrier.getDivisionNS());
		model.setDivisionEW(barrier.getDivisionEW());
		model.setRadius(barrier.getRadius());
		// Unlike delete, this uses the toggle's new state instead of the stored flag, and leaves
		// the stored model unchanged until the device confirms.
		model.setEnable(isEnable);
		model.setName(barrier.getName());
		model.setAlarmType(barrier.getAlarmType());
		model.setMode(0); //编辑
		barriers.add(model);
		if (!DeviceClient.getInstance().isNewProtocol()&& !GlobalState.isConnectedAndReady()) {
			editRequest.setBarriers(barriers);
			CalverelSettingsApi.sendElectronicBarrierListRequest(editRequest, new ResultCallback<BaseResponseBO>() {
				@Override
				public void onSuccess(BaseResponseBO response) {
					if (isActivityOfClass(mActivity, ElectronicBarrierListActivity.class)) {
						if (isEnable) {
							showToastMessage(mActivity, getString(R.string.toast_success_electronic_barrier_on));
						} else {
							showToastMessage(mActivity, getString(R.string.toast_success_electronic_barrier_off));
						}
						// The list may have changed while the request was pending. If the position
						// is still in range, only that item is updated; otherwise the whole list
						// is reloaded from the activity.
						if (position < barrierList.size()) {
							barrierList.get(position).setEnable(isEnable);
							adapter.notifyDataSetChanged();
						} else {
							((ElectronicBarrierListActivity) mActivity).loadBarrierList();
						}
					}
				}

				@Override
				public void onFailure(BaseResponseBO response) {
					showToast(mActivity, ErrorMessages.getDeviceError(response.getResult()));
					// The stored flag was never changed, so redrawing the rows from barrierList
					// brings the toggle back in line with the last confirmed state.
					adapter.notifyDataSetChanged();
				}
			});
			return;
		}
		toggleBarriers(barriers, position, isEnable);
	}

	private void toggleBarriers(List<ElectronicBarrierModel> barriers, int position, boolean isEnable) {

		ElectricFenceRequest editRequest = new ElectricFenceRequest();
		editRequest.setFences(barriers);
		ResultCallback<ParamBaseBO> resultCallback = new ResultCallback<ParamBaseBO>() {
			@Override
			public void onSuccess(ParamBaseBO response) {
				if (isActivityOfClass(mActivity, ElectronicBarrierListActivity.class)) {
					if (isEnable) {
						showToastMessage(mActivity, getString(R.string.toast_success_electronic_barrier_on));
					} else {
						showToastMessage(mActivity, getString(R.string.toast_success_electronic_barrier_off));
					}
					// Same bounds rule as the legacy path: update in place while the position is
					// valid, otherwise reload.
					if (position < barrierList.size()) {
						barrierList.get(position).setEnable(isEnable);
						adapter.notifyDataSetChanged();
					} else {
						((ElectronicBarrierListActivity) mActivity).loadBarrierList();
					}
				}
			}

			@Override
			public void onFailure(BaseResponseBO response) {
				showToast(mActivity, ErrorMessages.getDeviceError(response.getResult()));
				// Redraws from the unchanged model so the toggle the user flipped shows the old
				// state again.
				adapter.notifyDataSetChanged();
			}
		};


		if (GlobalState.isConnectedAndReady()) {
			DeviceHttpUtils.sendRequest(getSessionId(), editRequest, ParamBaseBO.class, resultCallback);
		} else {
			ParamQueries.startParamQuery(editRequest, resultCallback);
		}
	}

	protected abstract void loadBarriers();

	private void confirmDelete(final int position) {
		showDialogForResult(getString(R.string.dialog_title_sure), getString(R.string.dialog_delete_electronic_barrier_content),
				getString(R.string.sure), getString(R.string.cancel), (dialog, which) -> onDeleteDialogClick(position, dialog, which));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case REQUEST_EDIT:
				// Only a successful edit triggers a reload; a cancelled or failed edit leaves the
				// list as it is.
				if (resultCode != Activity.RESULT_OK) {
					return;
				}
				if (isActivityOfClass(mActivity, ElectronicBarrierListActivity.class)) {
					((ElectronicBarrierListActivity) mActivity).loadBarrierList();
				}
				break;
			case REQUEST_LOCATION_SETTINGS:
				// The user may or may not have turned location on in system settings, so the state
				// is checked again.
				checkLocationEnabled();
				break;
			default:
				break;
		}
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
	                         @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_electronic_barrier_list, container, false);
		initList(view);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onGpsDisabled() {
		super.onGpsDisabled();
		// Confirming opens the system location settings; cancelling only closes the dialog.
		showDialogForResult(getString(R.string.dialog_title_sure), getString(R.string.dialog_gps_failure_with_electronic_barrier),
				getString(R.string.dialog_button_open), getString(R.string.cancel), (dialog, which) -> onGpsDialogClick(dialog, which));
	}

	@Override
	protected void onGpsEnabled() {
		super.onGpsEnabled();
		// Location is available again, so the list restarts from page 0.
		reload();
	}

	@Override
	protected void onLocationPermissionGranted() {
		super.onLocationPermissionGranted();
		checkLocationEnabled();
	}

	@Override
	protected void onLocationPermissionCancelled() {
		super.onLocationPermissionCancelled();
		// The location check runs whether permission was granted or the request was cancelled.
		checkLocationEnabled();
	}
}
