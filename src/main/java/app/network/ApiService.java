package app.network;

import com.pelnotra.app.bean.BaseResult;
import com.pelnotra.app.bean.CommonData;
import com.pelnotra.app.bean.TrackInfo;
import com.pelnotra.app.bean.UserInfo;

import h.c0;
import h.j0;

import java.util.List;

import k.k0.j_2;
import k.k0.m;
import k.k0.o;
import k.k0.q;
import k.k0.r;

public interface ApiService {
    @k.k0.e_2("/user/password/rest/code//{phone}")
    @k.k0.i_2("Content-Type: application/json")
    f.a.f_2<BaseResult> getVerifyCode(@q("phone") String phone);

    @k.k0.e_2("/user/password/rest/checkCode")
    @k.k0.i_2("Content-Type: application/json")
    f.a.f_2<BaseResult<CommonData>> checkVerifyCode(@r("phone") String phone, @r("code") String code);

    @k.k0.i_2("Content-Type: application/json")
    @m("/user/register/account")
    f.a.f_2<BaseResult<UserInfo>> registerAccountWithUser(@k.k0.a j0 body);

    @k.k0.i_2("Content-Type: application/json")
    @m("/user/register/account")
    f.a.f_2<BaseResult> registerAccount(@k.k0.a j0 body);

    @k.k0.i_2("Content-Type: application/json")
    @m("/user/password/set")
    f.a.f_2<BaseResult> setPassword(@k.k0.h_2("Authorization") String authorization, @k.k0.a j0 body);

    @k.k0.i_2("Content-Type: application/json")
    @m("/user/password/login")
    f.a.f_2<BaseResult<UserInfo>> login(@k.k0.a j0 body);

    @k.k0.i_2("Content-Type: application/json")
    @m("/user/password/rest/passwordByOldPwd")
    f.a.f_2<BaseResult> changePasswordByOldPassword(@k.k0.h_2("Authorization") String authorization, @k.k0.a j0 body);

    @k.k0.i_2("Content-Type: application/json")
    @m("/user/password/rest/passwordByPhone")
    f.a.f_2<BaseResult> resetPasswordByPhone(@k.k0.a j0 body);

    @k.k0.e_2("/driver/order/listRunningWaybillByDriverId")
    @k.k0.i_2("Content-Type: application/json")
    f.a.f_2<BaseResult<List<CommonData>>> getRunningWaybills(@k.k0.h_2("Authorization") String authorization, @r("driverId") String driverId);

    @k.k0.e_2("driver/personalInfo/invitationCode")
    @k.k0.i_2("Content-Type: application/json")
    f.a.f_2<BaseResult> submitInvitationCode(@k.k0.h_2("Authorization") String authorization, @r("invitationCode") String invitationCode);

    @j_2
    @m("/file/mulUpload")
    f.a.f_2<BaseResult> uploadFiles(@k.k0.h_2("Authorization") String authorization, @o List<c0.c_2> parts);

    @k.k0.i_2("Content-Type: application/json")
    @m("/{registType}/personalInfo/register/info")
    f.a.f_2<BaseResult> submitRegisterInfo(@k.k0.h_2("Authorization") String authorization, @q("registType") String registType, @k.k0.a j0 body);

    @k.k0.e_2("carger/personalInfo/cargerCompanyInfo")
    @k.k0.i_2("Content-Type: application/json")
    f.a.f_2<BaseResult> getCargerCompanyInfo(@k.k0.h_2("Authorization") String authorization);

    @k.k0.e_2("driver/personalInfo/truckInfo")
    @k.k0.i_2("Content-Type: application/json")
    f.a.f_2<BaseResult> getTruckInfo(@k.k0.h_2("Authorization") String authorization);

    @k.k0.e_2("logistics/personalInfo/logisticsCompanyInfo")
    @k.k0.i_2("Content-Type: application/json")
    f.a.f_2<BaseResult> getLogisticsCompanyInfo(@k.k0.h_2("Authorization") String authorization);

    @k.k0.e_2("h5/updateInfo")
    @k.k0.i_2("Content-Type: application/json")
    f.a.f_2<BaseResult> getUpdateInfo();

    @j_2
    @m("/file/upload")
    f.a.f_2<BaseResult> uploadFile(@k.k0.h_2("Authorization") String authorization, @o c0.c_2 part);

    @k.k0.e_2("gps/trajectory")
    @k.k0.i_2("Content-Type: application/json")
    f.a.f_2<BaseResult<TrackInfo>> getTrajectory(@k.k0.h_2("Authorization") String authorization, @r("tid") String tid, @r("trname") String trname, @r("userid") String userId);

    @k.k0.i_2("Content-Type: application/json")
    @m("gps/single")
    f.a.f_2<BaseResult> uploadSingleLocation(@k.k0.h_2("Authorization") String authorization, @k.k0.a j0 body);
}
