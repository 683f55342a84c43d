// Stand-in data host for the indoor-location library: the handler side of its two Thrift services (not the real service).
package standin.indoor;

import com.selletor.LocationGroupService;
import com.selletor.PermissionException;
import com.selletor.UserPositionService;
import com.selletor.UserWebPosition;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.thrift.TApplicationException;
import org.apache.thrift.TBase;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TMessageType;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.transport.TIOStreamTransport;
import org.apache.thrift.transport.TMemoryInputTransport;

/**
 * LocationGroupService (/v3/server/resource) and UserPositionService (/v3/server/user) over TBinaryProtocol, one
 * message per HTTP POST as libthrift's THttpClient sends it, written over the library's own args and result records.
 */
class IndoorServices {

	private interface Call {
		/** Reads the arguments that follow the message header and returns the result record. */
		TBase<?, ?> answer(TProtocol in) throws TException;
	}

	private final IndoorDataSet data;
	/** The last position each user (device id) shared, in arrival order. */
	final Map<String, UserWebPosition> positions = new LinkedHashMap<>();

	IndoorServices(IndoorDataSet data) {
		this.data = data;
	}

	/** LocationGroupService; a caller without a session gets the PermissionException that getLocationGroup declares. */
	byte[] locationGroups(byte[] request, boolean loggedIn) throws TException {
		Map<String, Call> calls = new LinkedHashMap<>();
		calls.put("getLocationGroup", in -> {
			LocationGroupService.GetLocationGroupArgs args = new LocationGroupService.GetLocationGroupArgs();
			args.read(in);
			LocationGroupService.getLocationGroup_result result = new LocationGroupService.getLocationGroup_result();
			if (!loggedIn || !data.group.id.equals(args.id)) {
				result.permErr = new PermissionException();
				result.permErr.error = loggedIn ? "No access to location group " + args.id : "Not logged in";
			} else {
				result.success = data.group;
			}
			return result;
		});
		calls.put("getLocationConfigurationsForGroup", in -> {
			LocationGroupService.GetLocationConfigurationsForGroupArgs args =
					new LocationGroupService.GetLocationConfigurationsForGroupArgs();
			args.read(in);
			if (!loggedIn) throw new TApplicationException(TApplicationException.INTERNAL_ERROR, "Not logged in");
			LocationGroupService.GetLocationConfigurationsForGroupResult result =
					new LocationGroupService.GetLocationConfigurationsForGroupResult();
			result.success = new ArrayList<>();
			if (data.group.id.equals(args.groupId)) result.success.add(data.location);
			return result;
		});
		return serve(request, calls);
	}

	/** UserPositionService: each user's last position, and everyone's positions on a floor. */
	byte[] userPositions(byte[] request) throws TException {
		Map<String, Call> calls = new LinkedHashMap<>();
		calls.put("setUserPosition", in -> {
			UserPositionService.setUserPosition_args args = new UserPositionService.setUserPosition_args();
			args.read(in);
			if (args.me == null || args.me.id == null) {
				throw new TApplicationException(TApplicationException.PROTOCOL_ERROR, "No user id");
			}
			synchronized (positions) {
				positions.remove(args.me.id);
				positions.put(args.me.id, args.me);
			}
			return new UserPositionService.setUserPosition_result();
		});
		calls.put("getUserPositions", in -> {
			UserPositionService.getUserPositions_args args = new UserPositionService.getUserPositions_args();
			args.read(in);
			UserPositionService.getUserPositions_result result = new UserPositionService.getUserPositions_result();
			result.success = new ArrayList<>();
			synchronized (positions) {
				for (UserWebPosition p : positions.values()) {
					String floor = p.userPose != null && p.userPose.floorId != null ? p.userPose.floorId : p.floorId;
					if (floor != null && floor.equals(args.location)) result.success.add(p);
				}
			}
			return result;
		});
		return serve(request, calls);
	}

	private static byte[] serve(byte[] request, Map<String, Call> calls) throws TException {
		TProtocol in = new TBinaryProtocol(new TMemoryInputTransport(request));
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		TProtocol out = new TBinaryProtocol(new TIOStreamTransport(reply));
		TMessage message = in.readMessageBegin();
		Call call = calls.get(message.name);
		try {
			if (call == null) {
				TProtocolUtil.skip(in, TType.STRUCT);
				throw new TApplicationException(TApplicationException.UNKNOWN_METHOD, "Unknown method " + message.name);
			}
			TBase<?, ?> result = call.answer(in);
			in.readMessageEnd();
			out.writeMessageBegin(new TMessage(message.name, TMessageType.REPLY, message.seqid));
			result.write(out);
		} catch (TApplicationException e) {
			out.writeMessageBegin(new TMessage(message.name, TMessageType.EXCEPTION, message.seqid));
			e.write(out);
		}
		out.writeMessageEnd();
		return reply.toByteArray();
	}
}
